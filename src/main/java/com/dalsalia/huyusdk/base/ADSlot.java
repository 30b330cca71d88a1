/*
 * Carries the settings of one ad request. Only the nested Builder writes its fields, and the slot
 * exposes getters alone, so a built slot is changed by building another. A Builder starts either
 * empty, keeping the field defaults, or from an existing slot whose fields it copies. Its setters
 * each change one or two fields and return the builder so calls chain. build() hands out a fresh
 * copy of the builder's working slot, not the slot itself, so one builder can be changed and built
 * again without touching the slots it built before.
 */
package com.dalsalia.huyusdk.base;

/**
 * One ad request. The app fills the ad position (mid), its own ids and the wanted sizes; the ad
 * layer copies it once per ad source, adding the network's app id, code id, source id and times.
 */
public class ADSlot {
    private String appId;
    private String appKey;
    private String mId;
    private boolean showTick;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private float expressWidth;
    private float expressHeight;
    private String gameUserId;
    private String userID;
    private int spotId;
    private String gameAppId;
    private String oaId;
    private String xlDeviceId;
    private boolean onlineVideo;
    private boolean supportDeepLink;
    /**
     * Starts at 1, so a slot built without setAdCount asks for one ad; setAdCount stores any value
     * unchecked, zero or negative included.
     */
    private int adCount = 1;
    private String rewardName;
    private int rewardAmount;
    private int orientation;
    private boolean preload;

    /**
     * A slot built without these setters holds codeId null and sid 0.
     */
    private String codeId;
    private int sid;
    /**
     * Starts as "" and the setter turns null into "", and the copy constructor only copies a value
     * kept by those same rules, so getThirdAppKey never returns null.
     */
    private String thirdAppKey = "";
    /** Milliseconds a splash or feed request may take. */
    private long timeout = 3000;
    /** Milliseconds a preloaded video or feed ad may take. */
    private long preloadVideoTimeout = 8000;
    /** Seconds an online video may take before it is dropped. */
    private long videoWaitTime = 5;

    /**
     * Private so that slots come only from Builder, which as a nested class writes the private
     * fields directly.
     */
    private ADSlot() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getmId() {
        return mId;
    }

    public boolean isShowTick() {
        return showTick;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public float getExpressWidth() {
        return expressWidth;
    }

    public float getExpressHeight() {
        return expressHeight;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getUserID() {
        return userID;
    }

    public int getSpotId() {
        return spotId;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public String getOaId() {
        return oaId;
    }

    public String getXLDeviceId() {
        return xlDeviceId;
    }

    public boolean isOnlineVideo() {
        return onlineVideo;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isPreload() {
        return preload;
    }

    /** An interstitial slot asked with preload is reported only once its ad is ready to show. */
    public boolean isInterstitialPreload() {
        return preload;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getSid() {
        return sid;
    }

    public String getThirdAppKey() {
        return thirdAppKey;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getPreloadVideoTimeout() {
        return preloadVideoTimeout;
    }

    public long getVideoWaitTime() {
        return videoWaitTime;
    }

    public static class Builder {
        /**
         * The builder's working slot; it is never returned itself, since build() copies it. E.g.
         * build() with codeId "a", then setCodeId("b") and build() again: the first slot still
         * holds "a".
         */
        private final ADSlot s = new ADSlot();

        public Builder() {
        }

        /** Starts from a copy of the given slot. */
        public Builder(ADSlot from) {
            // Every field must be listed here. build() also goes through this constructor, so a
            // field missing from this list would come out at its default in each built slot and
            // each copy, whatever was set on it. Strings are copied as references, not duplicated.
            s.appId = from.appId;
            s.appKey = from.appKey;
            s.mId = from.mId;
            s.showTick = from.showTick;
            s.imgAcceptedWidth = from.imgAcceptedWidth;
            s.imgAcceptedHeight = from.imgAcceptedHeight;
            s.expressWidth = from.expressWidth;
            s.expressHeight = from.expressHeight;
            s.gameUserId = from.gameUserId;
            s.userID = from.userID;
            s.spotId = from.spotId;
            s.gameAppId = from.gameAppId;
            s.oaId = from.oaId;
            s.xlDeviceId = from.xlDeviceId;
            s.onlineVideo = from.onlineVideo;
            s.supportDeepLink = from.supportDeepLink;
            s.adCount = from.adCount;
            s.rewardName = from.rewardName;
            s.rewardAmount = from.rewardAmount;
            s.orientation = from.orientation;
            s.preload = from.preload;
            s.codeId = from.codeId;
            s.sid = from.sid;
            s.thirdAppKey = from.thirdAppKey;
            s.timeout = from.timeout;
            s.preloadVideoTimeout = from.preloadVideoTimeout;
            s.videoWaitTime = from.videoWaitTime;
        }

        public Builder setAppId(String appId) {
            s.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            s.appKey = appKey;
            return this;
        }

        public Builder setMid(String mid) {
            s.mId = mid;
            return this;
        }

        public Builder setShowTick(boolean showTick) {
            s.showTick = showTick;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            s.imgAcceptedWidth = width;
            s.imgAcceptedHeight = height;
            return this;
        }

        /** Size in dp of a network-rendered (express) ad. */
        public Builder setExpressSize(float width, float height) {
            s.expressWidth = width;
            s.expressHeight = height;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            s.gameUserId = gameUserId;
            return this;
        }

        public Builder setUserID(String userID) {
            s.userID = userID;
            return this;
        }

        public Builder setSpotId(int spotId) {
            s.spotId = spotId;
            return this;
        }

        public Builder setGameAppId(String gameAppId) {
            s.gameAppId = gameAppId;
            return this;
        }

        public Builder setOaId(String oaId) {
            s.oaId = oaId;
            return this;
        }

        public Builder setXLDeviceId(String deviceId) {
            s.xlDeviceId = deviceId;
            return this;
        }

        public Builder setOnlineVideo(boolean onlineVideo) {
            s.onlineVideo = onlineVideo;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            s.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            s.adCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            s.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            s.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            s.orientation = orientation;
            return this;
        }

        public Builder setPreload(boolean preload) {
            s.preload = preload;
            return this;
        }

        public Builder setCodeId(String codeId) {
            s.codeId = codeId;
            return this;
        }

        public Builder setSid(int sid) {
            s.sid = sid;
            return this;
        }

        public Builder setThirdAppKey(String thirdAppKey) {
            // Mapping null to "" keeps the never-null rule of this field after a set.
            s.thirdAppKey = thirdAppKey != null ? thirdAppKey : "";
            return this;
        }

        public Builder setTimeout(long timeout) {
            s.timeout = timeout;
            return this;
        }

        public Builder setPreloadVideoTimeout(long preloadVideoTimeout) {
            s.preloadVideoTimeout = preloadVideoTimeout;
            return this;
        }

        /**
         * Takes seconds, unlike the two millisecond timeouts above, so a five-second wait is set
         * as 5, not 5000.
         */
        public Builder setVideoWaitTime(long videoWaitTime) {
            s.videoWaitTime = videoWaitTime;
            return this;
        }

        public ADSlot build() {
            // new Builder(s) copies the working slot into a second builder, and that builder's
            // slot is returned. The second builder is then dropped, so the working slot and the
            // returned slot never share an object.
            return new Builder(s).s;
        }
    }
}
