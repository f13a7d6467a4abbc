/*
 * Wraps ContentResolver sync calls for one provider authority. It also keeps a single hourly
 * alarm, tagged ConnectionTesting, in AlarmScheduler.
 */
package ir.talnorel.sn.service.sync_adapter;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;
import android.support.annotation.NonNull;

import ir.talnorel.schedule.AlarmScheduler;
import ir.talnorel.schedule.RepeatType;
import ir.talnorel.schedule.Schedule;

import java.util.Calendar;

public class SyncHelper {
    public static void enablePeriodicSync(@NonNull Account account) {
        ContentResolver.setIsSyncable(account, "ir.whc.kowsarnet.provider", 1);
        ContentResolver.setSyncAutomatically(account, "ir.whc.kowsarnet.provider", true);
        // addPeriodicSync takes seconds, so 86400 runs the sync once a day.
        ContentResolver.addPeriodicSync(account, "ir.whc.kowsarnet.provider", Bundle.EMPTY, 86400L);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 1);
        // Replace any existing connection test schedule with a new hourly one
        Schedule s = AlarmScheduler.getInstance().getScheduleByTag("ConnectionTesting");
        if (s != null) {
            AlarmScheduler.getInstance().removeSchedule(s.getScheduleId());
        }
        // The first run is one hour from now, taken from the calendar set above, and then repeats
        // hourly.
        s = AlarmScheduler.getInstance().createSchedule(calendar.getTime(), null, RepeatType.HOURLY, "ConnectionTesting");
        AlarmScheduler.getInstance().scheduleAlarm(s);
    }

    public static void requestSync(@NonNull Account account, boolean force) {
        Bundle bundle = new Bundle();
        // Without force the bundle stays empty and the request is an ordinary one.
        if (force) {
            bundle.putBoolean("force", true);
        }
        ContentResolver.requestSync(account, "ir.whc.kowsarnet.provider", bundle);
    }
}
