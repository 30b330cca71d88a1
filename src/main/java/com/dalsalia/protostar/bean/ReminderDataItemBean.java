package com.dalsalia.protostar.bean;

/**
 * A red dot of one place (key "task", "hall", "me" ...): type 1 a dot, 2 a count and 3 a text
 * in label.
 */
public class ReminderDataItemBean {
    public String key;
    public boolean display;
    public int type;
    public String label;
    public boolean disappearedOnClick;
    /** Whether a click is reported to the server, which then clears the dot. */
    public boolean notifyOnClicked;

    public ReminderDataItemBean(String key, boolean display) {
        this.key = key;
        this.display = display;
    }
}
