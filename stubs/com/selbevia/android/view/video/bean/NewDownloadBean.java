// Stand-in for the Fox ad SDK's download request: what the download dialog shows and fetches.
package com.selbevia.android.view.video.bean;

import java.io.Serializable;

public class NewDownloadBean implements Serializable {
    private String url;
    private String packageName;
    private String applicationName;
    private String appIconUri;
    private String tmId;
    private int styleControl;
    private String slotId;
    private String title;
    private String desc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setAppIconUri(String appIconUri) {
        this.appIconUri = appIconUri;
    }

    public void setTmId(String tmId) {
        this.tmId = tmId;
    }

    public void setStyleControl(int styleControl) {
        this.styleControl = styleControl;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
