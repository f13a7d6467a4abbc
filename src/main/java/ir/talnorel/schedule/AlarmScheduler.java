/*
 * Schedules alarm broadcasts from rows that ORMLite keeps in a local SQLite database. A schedule
 * is first stored with createSchedule and then armed with scheduleAlarm or scheduleById. Arming
 * computes the next trigger from the repeat type, checks it against the expiry time and registers
 * a wake-up alarm that carries the schedule id. removeSchedule and cancelAll cancel the alarm and
 * delete the row. Every call shares one lazily built instance; database errors are printed and
 * come back as null, false or an empty list.
 */
package ir.talnorel.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.talnorel.sn.app.MyApplication;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlarmScheduler {

    private static AlarmScheduler instance;

    private Context context;
    private DbHelper dbHelper;
    private AlarmManager alarmManager;

    /**
     * Synchronized, so concurrent first calls build only one instance; that first call captures
     * the application context, and later calls reuse it.
     */
    public static synchronized AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    /*
    *
    * Initialize the AlarmScheduler Object
    *
     */

    private AlarmScheduler() {
        context = MyApplication.getAppContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        dbHelper = new DbHelper(context);
    }

    /**
     * Stores an enabled schedule and returns it with the generated id filled in, or returns null
     * if the insert fails. No alarm is armed here: call scheduleAlarm or scheduleById afterwards.
     */
    public Schedule createSchedule(Date scheduleTime, Date expireTime,
                                   RepeatType repeatType,String tag) {
        // A lookup that fails with a database error counts as no match, so this duplicate check
        // then passes.
        if (getScheduleByTag(tag) != null) {
            throw new IllegalArgumentException("Already There is an event with this tag!");
        }
        Schedule schedule = new Schedule(scheduleTime, expireTime,repeatType);
        schedule.setTag(tag);
        Dao<Schedule, Long> dao = null;
        try {
            dao = dbHelper.getDao(Schedule.class);
            dao.create(schedule);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return schedule;
    }

    /**
     * With true, only enabled rows come back. With false, the filter is skipped and every row is
     * returned, disabled ones included. A database error yields an empty list.
     */
    public List<Schedule> getSchedules(boolean enabled) {
        Dao<Schedule, Long> dao = null;
        List<Schedule> schedules = null;
        try {
            dao = dbHelper.getDao(Schedule.class);
            QueryBuilder<Schedule, Long> queryBuilder = dao.queryBuilder();
            if (enabled) {
                queryBuilder.where().eq("enabled", true);
            }
            schedules = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            schedules = Collections.emptyList();
        }
        return schedules;
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public Schedule getScheduleById(long scheduleId) {
        Dao<Schedule, Long> dao = null;
        Schedule destSchedule = null;
        try {
            dao = dbHelper.getDao(Schedule.class);
            destSchedule = dao.queryForId(scheduleId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return destSchedule;
    }
    public Schedule getScheduleByTag(String tag) {
        Dao<Schedule, Long> dao = null;
        Schedule destSchedule = null;
        try {
            dao = dbHelper.getDao(Schedule.class);
            // The tag column is indexed but not declared unique, so the first matching row is
            // taken.
            destSchedule  = dao.queryBuilder().where().eq("tag",tag).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return destSchedule;
    }


    /**
     * Cancels the alarm before deleting the row; cancelling needs only the id, so it also works
     * when no row exists.
     */
    public void removeSchedule(long scheduleId) {
        cancelAlarm(scheduleId);
        try {
            Dao<Schedule, Long> dao = dbHelper.getDao(Schedule.class);
            dao.deleteById(scheduleId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every row, enabled or not, is removed, so afterwards both the alarms and the stored
     * schedules are gone.
     */
    public void cancelAll() {
        List<Schedule> schedules = getSchedules(false);
        for (Schedule schedule : schedules) {
            removeSchedule(schedule.getScheduleId());
        }
    }

    public boolean scheduleById(long scheduleId) {
        boolean result = false;
        try {
            Dao<Schedule, Long> dao = dbHelper.getDao(Schedule.class);
            Schedule schedule = dao.queryForId(scheduleId);
            result = scheduleAlarm(schedule);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true only when an alarm was set; a null or disabled schedule, or a next trigger
     * later than the expiry time, gives false.
     */
    public boolean scheduleAlarm(Schedule schedule) {
        boolean result = false;
        if (schedule != null && schedule.isEnabled()) {
            Intent intent = new Intent("ir.talnorel.sn.intent.ALARM_TRIGGER");
            intent.putExtra("schedule_id", schedule.getScheduleId());

            // The schedule id is the request code. Arming the same id again therefore matches the
            // existing PendingIntent, FLAG_UPDATE_CURRENT refreshes its extra, and
            // AlarmManager.set replaces the earlier alarm instead of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, schedule.getScheduleId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar nextTriggerTime = computeNextTrigger(schedule);
            if (schedule.getExpireTime() != null) {
                Calendar expireTime = Calendar.getInstance();
                expireTime.setTime(schedule.getExpireTime());
                // Only a strictly later trigger is rejected, so a trigger exactly at the expiry
                // time is still armed.
                if (nextTriggerTime.after(expireTime)) {
                    return false;
                }
            }
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    nextTriggerTime.getTimeInMillis(),
                    pendingIntent);
            result = true;
        }
        return result;
    }

    /**
     * PendingIntent matching ignores extras, so the action and the request code alone select the
     * alarm that scheduleAlarm set.
     */
    public void cancelAlarm(long scheduleId) {
        Intent intent = new Intent("ir.talnorel.sn.intent.ALARM_TRIGGER");
        intent.putExtra("schedule_id", scheduleId);

        // Same request code as in scheduleAlarm so the existing pending intent is matched
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, (int) scheduleId, intent, 0);

        alarmManager.cancel(pendingIntent);
    }

    /**
     * Starts from the current time, copies the scheduled fields that the repeat type needs, then
     * moves forward by whole periods once the result is before now. NONE returns the stored time
     * unchanged, even when it has already passed. A null repeat type makes the switch throw
     * NullPointerException.
     */
    private Calendar computeNextTrigger(Schedule schedule) {
        Calendar scheduleTime = Calendar.getInstance();
        scheduleTime.setTime(schedule.getScheduleTime());
        Calendar result = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        switch (schedule.getRepeatType()){
            case NONE:
            result=scheduleTime;
            break;
            case HOURLY:
                result.set(Calendar.MINUTE, scheduleTime.get(Calendar.MINUTE));
                result.set(Calendar.SECOND, scheduleTime.get(Calendar.SECOND));
                // Milliseconds are kept from now. Example: at 10:40 with minute 15, the result
                // 10:15 is past, hoursBetween gives 0, so one hour is added and the alarm is due
                // at 11:15.
                if (result.before(now)) {
                    long hourLater = hoursBetween(result, now) + 1;
                    result.add(Calendar.MILLISECOND, (int) (1000 * 60 * 60 * hourLater));
                }
                break;
            case DAILY:
                result.set(Calendar.HOUR_OF_DAY, scheduleTime.get(Calendar.HOUR_OF_DAY));
                result.set(Calendar.MINUTE, scheduleTime.get(Calendar.MINUTE));
                result.set(Calendar.SECOND, scheduleTime.get(Calendar.SECOND));
                if (result.before(now)) {
                    // Example: at 18:00 with a 09:30 schedule, today's 09:30 is less than a day
                    // behind, so daysBetween gives 0 and the trigger moves to 09:30 tomorrow.
                    long daysLater = daysBetween(result, now) + 1;

                    result.add(Calendar.MILLISECOND, (int) (1000 * 60 * 60 * 24 * daysLater));
                }
                break;
            case WEEKLY:
                // Sets the weekday within the week the Calendar currently holds, which can land
                // before today; whole weeks are then added.
                result.set(Calendar.DAY_OF_WEEK, scheduleTime.get(Calendar.DAY_OF_WEEK));
                result.set(Calendar.HOUR_OF_DAY, scheduleTime.get(Calendar.HOUR_OF_DAY));
                result.set(Calendar.MINUTE, scheduleTime.get(Calendar.MINUTE));
                result.set(Calendar.SECOND, scheduleTime.get(Calendar.SECOND));
                if (result.before(now)) {
                    long weeksLater = weeksBetween(result, now) + 1;
                    result.add(Calendar.MILLISECOND, (int) (1000 * 60 * 60 * 24 * 7 * weeksLater));
                }
                break;
            case MONTHLY:
                   // The original day is kept so that each month is clamped from it: a schedule on
                   // the 31st lands on the 30th in a 30-day month.
                   int dayOfMonth = scheduleTime.get(Calendar.DAY_OF_MONTH);
                   result.set(Calendar.DAY_OF_MONTH,
                           Math.min(dayOfMonth, result.getActualMaximum(Calendar.DAY_OF_MONTH)));
                   result.set(Calendar.HOUR_OF_DAY, scheduleTime.get(Calendar.HOUR_OF_DAY));
                   result.set(Calendar.MINUTE, scheduleTime.get(Calendar.MINUTE));
                   result.set(Calendar.SECOND, scheduleTime.get(Calendar.SECOND));
                   while (result.before(now)){
                       // The day is clamped again from dayOfMonth after each month step, so a
                       // schedule on the 31st runs Jan 31, then Feb 28 or 29, then Mar 31.
                       result.set(Calendar.DAY_OF_MONTH, 1);
                       result.add(Calendar.MONTH, 1);
                       result.set(Calendar.DAY_OF_MONTH,
                               Math.min(dayOfMonth, result.getActualMaximum(Calendar.DAY_OF_MONTH)));
                   }
                   break;
            case YEARLY:
                   // Month and day come from the schedule. On the default lenient Calendar, Feb 29
                   // in a non-leap year normalises to Mar 1, and the loop then adds whole years.
                   result.set(Calendar.MONTH, scheduleTime.get(Calendar.MONTH));
                   result.set(Calendar.DAY_OF_MONTH, scheduleTime.get(Calendar.DAY_OF_MONTH));
                   result.set(Calendar.HOUR_OF_DAY, scheduleTime.get(Calendar.HOUR_OF_DAY));
                   result.set(Calendar.MINUTE, scheduleTime.get(Calendar.MINUTE));
                   result.set(Calendar.SECOND, scheduleTime.get(Calendar.SECOND));
                   while (result.before(now)){
                       result.add(Calendar.YEAR, 1);
                   }
                   break;
        }
        return result;
    }

    /**
     * Counts whole hours, truncated toward zero before the absolute value is taken; 90 minutes
     * gives 1.
     */
    private long hoursBetween(Calendar t1, Calendar t2) {
        long diff = t2.getTimeInMillis() - t1.getTimeInMillis();
        return Math.abs(diff / (60 * 60 * 1000));
    }

    /**
     * The same truncation by whole days; it is called only after the before check, so the
     * difference is positive.
     */
    private long daysBetween(Calendar t1, Calendar t2) {
        long diff = t2.getTimeInMillis() - t1.getTimeInMillis();
        return Math.abs(diff / (24 * 60 * 60 * 1000));
    }

    private long weeksBetween(Calendar t1, Calendar t2) {
        long diff = t2.getTimeInMillis() - t1.getTimeInMillis();
        return Math.abs(diff / (24 * 60 * 60 * 1000 * 7));
    }

    /**
     * Owns scheduler.db at schema version 1, and creates the schedule table from the annotations
     * on Schedule.
     */
    private class DbHelper extends OrmLiteSqliteOpenHelper {

        public DbHelper(Context context) {
            super(context, "scheduler.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, Schedule.class);
            } catch (SQLException e) {
                Log.e(getClass().getName(), "Can't create database", e);
            }
        }

        /**
         * An upgrade drops the table and rebuilds it, so every stored schedule is lost; failures
         * are only logged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                              int oldVersion, int newVersion) {
            try {
                TableUtils.dropTable(connectionSource, Schedule.class, true);
                onCreate(database, connectionSource);
            } catch (SQLException e) {
                Log.e(getClass().getName(), "Can't create database", e);
            }
        }

    }

}
