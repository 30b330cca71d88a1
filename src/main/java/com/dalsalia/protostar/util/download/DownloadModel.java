package com.dalsalia.protostar.util.download;

import com.dalsalia.protostar.util.ConstantUtil;
import com.dalsalia.protostar.util.download.framework.Entry;

import java.util.Locale;

/**
 * A download the {@link Downloader} queues: the entry plus where it came from
 * ({@link ConstantUtil#DOWNLOADER_FROM_CFG} and the others), its queue priority (higher first) and
 * its size in bytes as the config gives it, for the mobile-data prompt.
 */
public class DownloadModel extends Entry {
    public int from;
    public int priority;
    public long size;
    /** Installed package the file holds, when it is an app. */
    public String packageName;
    /** Asked for by the user (it shows progress), rather than a silent background download. */
    public boolean explicit;

    public DownloadModel() {
    }

    public DownloadModel(String url, String name, int from, int priority) {
        super(url, name);
        this.from = from;
        this.priority = priority;
    }

    /** The size for people, e.g. "12.5M", "800K"; "未知大小" when the config gave none. */
    public String getSizeStr() {
        if (size <= 0) {
            return "未知大小";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%dK", Math.max(1, size / 1024));
        }
        return String.format(Locale.CHINA, "%.1fM", size / 1024f / 1024f);
    }
}
