/*
 * Checks that CronScheduler.nextTime turns a WeatherRefreshType's cron expression into the first
 * matching time after a given moment. It also checks that UpdateWeatherService schedules, fires,
 * reschedules and cancels the matching alarm. The alarm side runs against Robolectric's
 * ShadowAlarmManager, and the started service is read from the application's shadow.
 */
package com.raldafen.watch.cron.common;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CronSchedulerTest {

    /**
     * Only day, hour, minute and second are formatted, so month and year rollover show up only as
     * the day number.
     */
    private static String next(WeatherRefreshType type, Calendar from) {
        Calendar next = CronScheduler.nextTime(type.getExpression(), from);
        return String.format("%02d %02d:%02d:%02d", next.get(Calendar.DAY_OF_MONTH),
                next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE), next.get(Calendar.SECOND));
    }

    @Test
    public void eachRefreshTypeNamesItsNextTime() {
        // The start is 13:05:00. The next ten-minute step is 13:10, the next half hour is 13:30,
        // the next hour is 14:00, the next four-hour mark is 16:00 and the next twelve-hour mark
        // is midnight.
        Calendar from = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 13, 5, 0);
        assertEquals("17 13:10:00", next(WeatherRefreshType.M_10, from));
        assertEquals("17 13:30:00", next(WeatherRefreshType.M_30, from));
        assertEquals("17 14:00:00", next(WeatherRefreshType.H_1, from));
        assertEquals("17 16:00:00", next(WeatherRefreshType.H_4, from));
        assertEquals("18 00:00:00", next(WeatherRefreshType.H_12, from));

        Calendar endOfYear = new GregorianCalendar(2026, Calendar.DECEMBER, 31, 23, 59, 59);
        // From the last second of the year, the next four-hour mark is midnight of the first day
        // of the following month and year.
        assertEquals("01 00:00:00", next(WeatherRefreshType.H_4, endOfYear));
        // Starting exactly on a ten-minute mark, 13:00:00, gives 13:10, so the start moment itself
        // never counts as next.
        assertEquals("17 13:10:00", next(WeatherRefreshType.M_10, new GregorianCalendar(2026, Calendar.DECEMBER, 17, 13, 0, 0)));
    }

    @Test
    public void theWeatherServiceRunsAtEachScheduledTimeUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The time is taken before scheduling, because the clock may cross a ten-minute mark
        // before the service reads it. Either the time before or the time after is therefore
        // accepted.
        long before = System.currentTimeMillis();
        UpdateWeatherService.startAndScheduleWeatherService(context, WeatherRefreshType.M_10);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar expected = CronScheduler.nextTime(WeatherRefreshType.M_10.getExpression(), calendarAt(before));
        assertTrue(alarm.triggerAtTime == expected.getTimeInMillis()
                || alarm.triggerAtTime == CronScheduler.nextTime(WeatherRefreshType.M_10.getExpression(), calendarAt(System.currentTimeMillis())).getTimeInMillis());

        // Clearing the started services makes the next one read the service the alarm started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        alarms.fireAlarm(alarm);
        // Idling the main looper runs the work that the fired alarm delivers.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateWeatherService.class.getName(), started.getComponent().getClassName());
        // One alarm is still scheduled after the fired one, the next run.
        assertEquals(1, alarms.getScheduledAlarms().size());

        UpdateWeatherService.stopScheduleWeatherService(context);
        // After stopping, no alarm is left.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /**
     * The calendar uses the default time zone, like the calendars CronScheduler is compared
     * against.
     */
    private static Calendar calendarAt(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
