/*
 * Schedules and shows reminder notifications. setUpNotifyByString reads one character per day,
 * starting tomorrow, whose numeric value sets how many alarms go off that day two hours apart. It
 * registers them with AlarmManager as broadcasts back to this receiver under request codes 1
 * upward. When an alarm fires, onReceive posts a notification with a randomly chosen title and
 * text that opens Start_Activity. Old alarms are cancelled by request code before a new schedule
 * is set, so the scheduling and cancelling code ranges must stay in step.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.Start_Activity;

import java.util.Calendar;
import java.util.Random;

public class NotifyPub extends BroadcastReceiver {
    private final String CHAN_ID = "com.ralvotix.quicknote";
    /**
     * Fixed id, so a new notification replaces any one of these still showing.
     */
    private final int notId = 1893114;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    /**
     * Example: "102" called at 09:00 sets the base time to 10:00. Day 1 gets one alarm at 10:00
     * (code 1), day 2 none, day 3 alarms at 10:00 and 12:00 (codes 2 and 3).
     */
    public static void setUpNotifyByString(Context context, String repeate) {

            int[] sumMaxNum = sumOfNumbersAndMax(repeate);
            // Cancels codes 1 to the larger of 21 and the new sum, so alarms with those codes from
            // an earlier schedule are cleared before the new ones are set.
            stopNotify(context, sumMaxNum[0]);
            Calendar calendar = Calendar.getInstance();
            // Capped at 7, since seven slots two hours apart fill 10:00 to 22:00.
            int repeatInDay = sumMaxNum[1] < 7 ? sumMaxNum[1] : 7;
            // Before 10:00 the start moves to exactly 10:00; at 10:00 or later the current time is
            // kept.
            if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int h = repeatInDay - 1;

            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            int mill = calendar.get(Calendar.MILLISECOND);
            // Moves the start so the last slot of a day lands no later than 22:00. Example: max 3
            // at 21:30 gives h 2 and 21+4 ≥ 22, so the start becomes 22:00 minus 4 hours, 18:00.
            // An exact hour such as 21:00:00.000 is left unchanged.
            if (hour + h * 2 >= 22 && (min > 0 || sec > 0 || mill > 0)) {
                calendar.set(Calendar.HOUR_OF_DAY, 22);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (repeatInDay > 1) {
                    calendar.add(Calendar.HOUR_OF_DAY, -h * 2);
                }

            }


            long timeInMillis = calendar.getTimeInMillis();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alertIntent = new Intent(context, NotifyPub.class);
            int requestCode = 0;
            for (int i = 0; i < repeate.length(); i++) {
                // Added before scheduling, so the first character maps to tomorrow rather than
                // today.
                timeInMillis += 86400000;
                // A character with no numeric value gives -1, so that day schedules nothing while
                // still using up a day.
                int times = Character.getNumericValue(repeate.charAt(i));
                long notifyTime = timeInMillis;
                for (int k = 0; k < times; k++) {
                    // Codes run 1, 2, 3 … up to the sum of the counts, the same range stopNotify
                    // cancels.
                    ++requestCode;
                    alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime, PendingIntent.getBroadcast(context, requestCode, alertIntent, 0));
                    notifyTime += 7200000;
                }
            }


    }
    /**
     * Cancels max(sum,1) × max(maxNum,1) codes, which the other overload raises to at least 21;
     * sum 4 and max 3 cancel codes 1 to 21.
     */
    public static void stopNotify(Context context,int sum,int maxNum) {

        stopNotify(context, Math.max(sum, 1) * Math.max(maxNum,1));
    }

    public static void stopNotify(Context context,int sum) {
        Intent alertIntent = new Intent(context, NotifyPub.class);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // At least 21 codes are cancelled even when the new sum is smaller, clearing a larger
        // earlier schedule up to that count.
        int size = Math.max(21, sum);
        for (int i=1; i<=size; i++) {
            // An alarm is matched only by an equal intent and the same request code, so this
            // intent must be built just as in setUpNotifyByString.
            alarmManager.cancel(PendingIntent.getBroadcast(context, i, alertIntent, 0));
        }

    }

    private void showNotification(Context context) {
        // Runs before each notification so that on Android 8.0 and later the channel named by
        // CHAN_ID exists when the notification is posted.
        createNotificationChannel(context);
        Intent intent = new Intent(context, Start_Activity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing Start_Activity and clears activities
        // above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        String notificTitle = getNotificationTitle(context);
        String notificText = getNotificationText(context);
        NotificationCompat.Builder nBuilt = new NotificationCompat.Builder(context, CHAN_ID)
                .setSmallIcon(R.drawable.ic_quicknote_white)
                .setLargeIcon(BaseUtils.getInstance().getIcon192(context))
                .setContentTitle(notificTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificText))
                 .setContentText(notificText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat notifMan = NotificationManagerCompat.from(context);
        notifMan.notify(notId,nBuilt.build());


    }

    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Resources res = context.getResources();
            String name = res.getString(R.string.channel_name_notific);
            String description = res.getString(R.string.channel_description_notific);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHAN_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private String getNotificationText(Context context) {
        Resources res = context.getResources();
        String notificText = res.getString(R.string.notify5);
        Random rnd = new Random();
        // Picks 0–6 with equal chance, one per message; the initial notify5 value is overwritten
        // by every case.
        int r = rnd.nextInt(7);
        switch (r) {
            case 0 : {
                notificText = res.getString(R.string.notify1);
            } break;
            case 1 : {
                notificText = res.getString(R.string.notify2);
            }break;
            case 2 : {
                notificText = res.getString(R.string.notify3);
            }break;
            case 3 : {
                notificText = res.getString(R.string.notify4);
            }break;
            case 4 : {
                notificText = res.getString(R.string.notify5);
            }break;
            case 5 : {
                notificText = res.getString(R.string.notify6);
            }break;
            case 6 : {
                notificText = res.getString(R.string.notify7);
            }break;
        }
        return notificText;
    }

    private String getNotificationTitle(Context context) {
        Resources res = context.getResources();
        String notificTitle = res.getString(R.string.quicknote_notific_title);
        Random rnd = new Random();
        // Picks one of the two titles with equal chance.
        int r = rnd.nextInt(2);
        switch (r) {
            case 0 : {
                notificTitle = res.getString(R.string.quicknote_notific_title);
            } break;
            case 1 : {
                notificTitle = res.getString(R.string.quicknote_notific_title2);
            }break;
        }
        return notificTitle;
    }


    /**
     * Adds up and takes the largest of the positive character values, skipping zeros and
     * characters with no value: "3021" gives {6, 3}, and an empty string gives {0, 0}.
     */
    public static int [] sumOfNumbersAndMax(String str) {
        int sum = 0;
        int max = 0;
        for (int i =0; i < str.length(); ++i) {
            int num = Character.getNumericValue(str.charAt(i));
            if (num > 0) {
                sum += num;
                if (max < num) {
                    max = num;
                }
            }
        }
        return new int[]{sum, max};
    }
}
