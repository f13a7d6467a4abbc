/*
 * Runs a scheduled job when its alarm fires. The schedule id in the intent is looked up, and an
 * unknown or missing id does nothing. A repeating schedule is re-armed first, and its tag then
 * picks the job. Tags other than the two handled here are ignored.
 */
package ir.talnorel.sn.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.talnorel.schedule.RepeatType;
import ir.talnorel.schedule.AlarmScheduler;
import ir.talnorel.schedule.Schedule;
import ir.talnorel.sn.service.push_service.ParseNotificationHandler;
import ir.talnorel.sn.service.sync_adapter.StaleSyncTask;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra yields -1, which is looked up like any other id.
        long scheduleId = intent.getIntExtra("schedule_id", -1);
        Schedule schedule = AlarmScheduler.getInstance().getScheduleById(scheduleId);
        if (schedule == null)
            return;

        // Re-arming happens before the job runs, so a failing job does not stop later alarms.
        if (schedule.getRepeatType() != RepeatType.NONE)
            AlarmScheduler.getInstance().scheduleById(scheduleId);

        switch (schedule.getTag()) {
            case "ConnectionTesting":
                new StaleSyncTask().execute();
                break;
            case "ShowActivePushes":
                ParseNotificationHandler.showNotifications();
                break;
        }
    }
}
