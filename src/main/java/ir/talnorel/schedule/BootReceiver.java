package ir.talnorel.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {

   /*
   *
   * This BroadCast Is used for Reactivating Enabled Alarms after a MobileRestart
   *
    */

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing true limits the query to enabled rows. A schedule already past its expire time
        // gets false from scheduleAlarm and stays unset.
        List<Schedule> scheduleList=AlarmScheduler.getInstance().getSchedules(true);
        for(Schedule schedule:scheduleList){
         AlarmScheduler.getInstance().scheduleAlarm(schedule);
        }
    }
}
