/*
 * One alarm definition, mapped by ORMLite to the schedule table. AlarmScheduler creates, reads and
 * deletes these rows and derives trigger times from their fields.
 */
package ir.talnorel.schedule;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "schedule")
public class Schedule {

    /**
     * ORMLite fills this in on insert, and allowGeneratedIdInsert also permits inserting a preset
     * id. AlarmScheduler uses it as the PendingIntent request code.
     */
    @DatabaseField(columnName = "id", generatedId = true, canBeNull = false, allowGeneratedIdInsert = true)
    private int scheduleId;
    @DatabaseField(columnName = "tag",index = true)
    private String tag;
    @DatabaseField(columnName = "schedule_time", dataType = DataType.DATE_LONG)
    private Date scheduleTime;
    @DatabaseField(columnName = "expire_time", dataType = DataType.DATE_LONG)
    private Date expireTime;
    /**
     * Stored as the enum's ordinal, so reordering the RepeatType constants changes the meaning of
     * existing rows.
     */
    @DatabaseField(columnName = "repeat_time",dataType = DataType.ENUM_INTEGER)
    private RepeatType repeatType;
    @DatabaseField(columnName = "enabled")
    private boolean enabled;

    /**
     * A no-argument constructor that ORMLite uses to build instances when it reads rows.
     */
    Schedule() {
    }

    Schedule(Date scheduleTime, Date expireTime,RepeatType repeatType) {
        this.scheduleTime = scheduleTime;
        this.expireTime = expireTime;
        this.repeatType = repeatType;
        this.enabled = true;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public Date getScheduleTime() {
        return scheduleTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }
    public RepeatType getRepeatType(){
        return repeatType;
    }

    public String getTag() {
        return tag;
    }
    public Schedule setTag(String tag) {
        this.tag=tag;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
