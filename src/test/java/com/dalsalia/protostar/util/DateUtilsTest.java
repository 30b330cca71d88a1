package com.dalsalia.protostar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsalia.protostar.bean.ModuleCfgItem;

import org.junit.After;
import org.junit.Test;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The week day as the hall's timed items read it: work days Monday to Friday, rest days Saturday and Sunday. */
public class DateUtilsTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Makes today the given day on this device, by its time zone. */
    private static void today(DayOfWeek day) {
        int utcDay = Instant.now().atZone(ZoneOffset.UTC).getDayOfWeek().getValue();
        TimeZone.setDefault(new SimpleTimeZone((day.getValue() - utcDay) * 86400000, "day-" + day));
    }

    /** An item shown all day (by the hall's time of day) on work days (type 3) or rest days (type 4). */
    private static boolean shown(int timingType) {
        long now = System.currentTimeMillis() / 1000;
        long midnight = now - Math.floorMod(now - DateUtils.sTimeDiff, 86400);
        return shown(timingType, midnight, midnight + 86399);
    }

    /** An item of the timing type shown between start and end (epoch seconds; types 2 to 4 read only their time of day). */
    private static boolean shown(int timingType, long start, long end) {
        ModuleCfgItem item = new ModuleCfgItem();
        item.setTimingstate(1);
        item.setTimingtype(timingType);
        item.setTimingstart((int) start);
        item.setTimingend(end);
        return item.isItemInShowtime();
    }

    @Test
    public void hallItemsOfWorkDaysShowMondayToFridayAndOfRestDaysOnTheWeekend() {
        DayOfWeek[] days = {DayOfWeek.MONDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY};
        boolean[] work = {true, true, false, false};
        for (int i = 0; i < days.length; i++) {
            today(days[i]);
            assertEquals(days[i] + " work day", work[i], shown(3));
            assertEquals(days[i] + " rest day", !work[i], shown(4));
        }
    }

    @Test
    public void aDailyWindowEndingEarlierInTheDayThanItStartsRunsOnPastMidnight() {
        long now = System.currentTimeMillis() / 1000;
        // From a minute ago round the day to two minutes ago: now is inside.
        assertTrue(shown(2, now - 60, now - 120));
        // From a minute ahead round the day to a minute ago: now is outside.
        assertFalse(shown(2, now + 60, now - 60));
    }
}
