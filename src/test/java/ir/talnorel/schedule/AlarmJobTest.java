package ir.talnorel.schedule;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ir.talnorel.sn.app.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarms the app sets, what they do when they go off, and their re-arming after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {
    private static final long HOUR = 3600 * 1000L;

    @Rule
    public final AppDriver app = new AppDriver();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.context().getSystemService(Context.ALARM_SERVICE));
    }

    private int syncRequests() {
        return ShadowContentResolver.getStatus(new Account("ali", "ir.talnorel.sn.account"), "ir.whc.kowsarnet.provider").syncRequests;
    }

    @Test
    public void theHourlyAlarmSyncsOnlyWhenThePushesWentQuietAndIsRearmed() {
        app.logInAs("ali");
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm hourly = alarms().getScheduledAlarms().get(0);
        assertTrue(hourly.getTriggerAtMs() - System.currentTimeMillis() <= HOUR);
        int requested = syncRequests();

        alarms().fireAlarm(hourly);
        app.waitUntil("a sync requested", () -> syncRequests() == requested + 1);
        assertEquals("re-armed", 1, alarms().getScheduledAlarms().size());

        app.push("{\"type\": \"connection_test\"}");
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        for (int i = 0; i < 10; i++)
            app.step();
        assertEquals("a sync though the server's pushes arrive", requested + 1, syncRequests());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void afterARebootOnlyUnexpiredSchedulesAreRearmedAndKeptPushesShowAgain() throws Exception {
        app.logInAs("ali");
        app.push("{\"type\": \"comment\", \"alert\": \"سارا نظر داد\", \"uri\": \"post_view://5\"}");
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        Date hourAgo = new Date(System.currentTimeMillis() - HOUR);
        int shower = scheduler.createSchedule(new Date(), null, RepeatType.DAILY, "ShowActivePushes").getScheduleId();
        int expired = scheduler.createSchedule(hourAgo, hourAgo, RepeatType.HOURLY, "Expired").getScheduleId();
        int tester = scheduler.getScheduleByTag("ConnectionTesting").getScheduleId();

        // The reboot takes the alarms and the notifications away.
        AlarmManager alarmManager = (AlarmManager) app.context().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            alarmManager.cancel(a.operation);
        ((NotificationManager) app.context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.context().getPackageName()));
        app.step();

        Map<Integer, ShadowAlarmManager.ScheduledAlarm> armed = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            armed.put(shadowOf(a.operation).getSavedIntent().getIntExtra("schedule_id", -1), a);
        assertEquals(new HashSet<>(Arrays.asList(tester, shower)), armed.keySet());
        assertFalse(armed.containsKey(expired));

        alarms().fireAlarm(armed.get(shower));
        app.step();
        assertEquals(1, app.notifications().size());
        assertEquals("سارا نظر داد", shadowOf(app.notifications().get(0)).getContentText());
    }
}
