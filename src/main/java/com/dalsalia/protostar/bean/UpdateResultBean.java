/*
 * Holds one update check result in DataBean: the offered version, whether the update is forced,
 * HTML release notes and the download link, all read through getters.
 */
package com.dalsalia.protostar.bean;

/**
 * Client versions from the update check.
 */
public class UpdateResultBean {
    public static class DataBean {
        private String updateVer;
        private boolean isForce;
        /** Release notes as HTML. */
        private String notice;
        private String downloadUrl;

        public String getUpdateVer() {
            return updateVer;
        }

        public boolean isIsForce() {
            return isForce;
        }

        public String getNotice() {
            return notice;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
