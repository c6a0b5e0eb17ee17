/*
 * Checks reminder scheduling after an unlock. Reaching the unlocked home leaves a number of
 * scheduled alarms equal to element 0 of NotifyPub.sumOfNumbersAndMax for the reminders string
 * resource. The earliest alarm lies more than 23 hours ahead, and firing it posts a notification
 * whose tap intent opens Start_Activity.
 */
package com.ralvotix.quicknote.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.utils.NotifyPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Test
    public void unlockSchedulesTheRemindersAndAnAlarmPostsTheNotification() {
        HomeActivity home = TestApp.unlockedHome();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // The expected alarm count is derived by the app's own helper from the reminders resource,
        // so changing that resource changes the count without touching the test.
        assertEquals(NotifyPub.sumOfNumbersAndMax(home.getString(R.string.notifications_reminders))[0], scheduled.size());
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).peekNextScheduledAlarm();
        // 23 * 3600 * 1000L is 82,800,000 ms, so the earliest reminder must be due at least 23
        // hours after now.
        assertTrue(first.getTriggerAtMs() > System.currentTimeMillis() + 23 * 3600 * 1000L);

        // fireAlarm sends the alarm's pending intent, and the idle that follows gives the posted
        // work time to run before the notification manager is read.
        shadowOf(alarms).fireAlarm(first);
        TestApp.idle();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is inspected.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The content intent's saved intent is the one a tap would send, so its component shows
        // the screen a tap opens.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Start_Activity.class.getName(), tap.getComponent().getClassName());
    }
}
