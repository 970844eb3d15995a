/*
 * scheduleJob finds the next matching second with nextTime and sets a one-shot wake-up alarm. The
 * alarm's broadcast carries the service intent, the expression and the request id. When it fires,
 * AlarmReceiver starts the service and calls scheduleJob again, so the chain runs until
 * stopScheduledJob cancels the alarm with the same request id. nextTime turns each field into a
 * table of allowed values through parseField and getValue. The class itself keeps no state;
 * everything a run needs travels in the alarm's intent.
 */
package com.raldafen.watch.cron.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
 * Starts a service at each time a seven-field cron expression names (seconds, minutes, hours, day
 * of month, month, day of week, year; each field a number, "*", "?" or "start/step"): an alarm is
 * set for the next time, and when it goes off the service is started and the next alarm is set.
 */
public class CronScheduler {

    private static final String TAG = "CronScheduler";
    private static final String EXTRA_SERVICE = "cron_service";
    private static final String EXTRA_EXPRESSION = "cron_expression";
    private static final String EXTRA_REQUEST_ID = "cron_request_id";

    /**
     * The lowest and highest value of each field, in field order. Day of week follows Calendar's
     * numbering, 1 for Sunday up to 7 for Saturday.
     */
    private static final int[] MIN = {0, 0, 0, 1, 1, 1, 1970};
    /**
     * Each field table has max + 1 slots so a value indexes its own slot. A year past 2099 ends
     * the search.
     */
    private static final int[] MAX = {59, 59, 23, 31, 12, 7, 2099};

    public static void scheduleJob(Context context, Intent serviceIntent, String cronExpression, int requestId) {
        Calendar next = nextTime(cronExpression, Calendar.getInstance());
        Log.d(TAG, "Next run of " + serviceIntent.getComponent() + " at " + next.getTime());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), alarm(context, serviceIntent, cronExpression, requestId));
    }

    public static void stopScheduledJob(Context context, Intent serviceIntent, int requestId) {
        // PendingIntent matching ignores extras, so an intent with a null expression but the same
        // receiver and request id finds the alarm to cancel.
        PendingIntent alarm = alarm(context, serviceIntent, null, requestId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarm);
        alarm.cancel();
    }

    private static PendingIntent alarm(Context context, Intent serviceIntent, String cronExpression, int requestId) {
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra(EXTRA_SERVICE, serviceIntent)
                .putExtra(EXTRA_EXPRESSION, cronExpression)
                .putExtra(EXTRA_REQUEST_ID, requestId);
        // The request code keeps jobs apart: scheduling again with the same id replaces that job's
        // pending alarm and its extras.
        return PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The first time after the given one, to the second, that every field of the expression allows.
     */
    static Calendar nextTime(String cronExpression, Calendar after) {
        // The expression needs exactly seven whitespace-separated fields, one for each entry of
        // MIN and MAX.
        String[] fields = cronExpression.trim().split("\\s+");
        boolean[][] allowed = new boolean[fields.length][];
        for (int i = 0; i < fields.length; i++) {
            allowed[i] = parseField(fields[i], MIN[i], MAX[i]);
        }
        Calendar next = (Calendar) after.clone();
        next.set(Calendar.MILLISECOND, 0);
        // The search starts one second past the given time, so when an alarm fires at a matching
        // second the next run found is a later one.
        next.add(Calendar.SECOND, 1);
        // Fields are checked from year down to second. A mismatch moves that field on and resets
        // the finer fields to their first value, so no match is skipped. For "0 0 6 * * ? *" at
        // 10:30:15, the hour steps from 11:00:00 through midnight to 06:00:00 the next day, where
        // minute and second both match.
        while (true) {
            if (next.get(Calendar.YEAR) > MAX[6]) {
                throw new IllegalArgumentException("No time matches " + cronExpression);
            }
            if (!allowed[6][next.get(Calendar.YEAR)]) {
                next.add(Calendar.YEAR, 1);
                next.set(Calendar.MONTH, Calendar.JANUARY);
                startOfDay(next, 1);
            } else if (!allowed[4][next.get(Calendar.MONTH) + 1]) {
                next.add(Calendar.MONTH, 1);
                startOfDay(next, 1);
            } else if (!allowed[3][next.get(Calendar.DAY_OF_MONTH)] || !allowed[5][next.get(Calendar.DAY_OF_WEEK)]) {
                next.add(Calendar.DAY_OF_MONTH, 1);
                startOfDay(next, next.get(Calendar.DAY_OF_MONTH));
            } else if (!allowed[2][next.get(Calendar.HOUR_OF_DAY)]) {
                next.add(Calendar.HOUR_OF_DAY, 1);
                next.set(Calendar.MINUTE, 0);
                next.set(Calendar.SECOND, 0);
            } else if (!allowed[1][next.get(Calendar.MINUTE)]) {
                next.add(Calendar.MINUTE, 1);
                next.set(Calendar.SECOND, 0);
            } else if (!allowed[0][next.get(Calendar.SECOND)]) {
                next.add(Calendar.SECOND, 1);
            } else {
                return next;
            }
        }
    }

    private static void startOfDay(Calendar calendar, int dayOfMonth) {
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    /**
     * The values a field allows, indexed by value.
     */
    private static boolean[] parseField(String field, int min, int max) {
        boolean[] allowed = new boolean[max + 1];
        if ("*".equals(field) || "?".equals(field)) {
            for (int value = min; value <= max; value++) {
                allowed[value] = true;
            }
            return allowed;
        }
        ValueSet start = getValue(field, 0);
        int step = max + 1;
        // A field is a number, alone or followed by /step. A lone number gets a step larger than
        // max, so only that value is set. For 0/15 in seconds, the loop sets 0, 15, 30 and 45.
        if (start.pos < field.length() && field.charAt(start.pos) == '/') {
            step = getValue(field, start.pos + 1).value;
        }
        for (int value = start.value; value <= max; value += step) {
            allowed[value] = true;
        }
        return allowed;
    }

    /**
     * The number that starts at position i, and the position after it.
     */
    private static ValueSet getValue(String s, int i) {
        ValueSet valueSet = new ValueSet();
        int end = i;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        // Reads digits from i up to the first non-digit: "5/10" read from 0 gives 5, with position
        // 1 pointing at the slash.
        valueSet.value = Integer.parseInt(s.substring(i, end));
        valueSet.pos = end;
        return valueSet;
    }

    /**
     * Goes off at a job's time: starts its service and sets the alarm for the next time.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent serviceIntent = intent.getParcelableExtra(EXTRA_SERVICE);
            // The service starts before the next alarm is set. The saved expression and request id
            // carry the job on to its next run.
            context.startService(serviceIntent);
            scheduleJob(context, serviceIntent, intent.getStringExtra(EXTRA_EXPRESSION), intent.getIntExtra(EXTRA_REQUEST_ID, 0));
        }
    }
}
