package com.dalsalia.protostar.util.download.framework;

import android.text.TextUtils;

/**
 * One file to download: its address and the file name it gets in {@code AppUtil.getDownloadsFile()}.
 * status: 0 new, 1 waiting, 2 downloading, 3 stopped, 4 failed, 5 completed. Two entries are equal
 * when their urls are, so progress and status may change while the entry is a map key. Public
 * fields and the no-argument constructor let fastjson store and restore it.
 */
public class Entry {
    public String url;
    public String name;
    public String md5;
    public int progress;
    public int status;

    public Entry() {
    }

    public Entry(String url, String name) {
        this.url = url;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Entry && TextUtils.equals(url, ((Entry) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "Entry{url='" + url + "', name='" + name + "', progress=" + progress + ", status=" + status + '}';
    }
}
