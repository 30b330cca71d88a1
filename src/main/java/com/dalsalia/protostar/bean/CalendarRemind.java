package com.dalsalia.protostar.bean;

/**
 * kv config of the sign-in calendar reminder.
 */
public class CalendarRemind {
    public CalendarBean calendar;

    public static class CalendarBean {
        public String title;
        public String note;
        /** Hours of the day in which a reminder may fire, e.g. "9~21". */
        public String timeRange;
        /** Hour of the day the reminder is set to when now lies outside timeRange. */
        public String time;
        /** Number of following days that get a reminder. */
        public String days;
    }
}
