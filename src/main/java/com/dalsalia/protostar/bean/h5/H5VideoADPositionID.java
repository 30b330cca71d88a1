/*
 * Holds a list of pairs, each mapping a video ad position id to the id used for display, read and
 * written through getters and setters.
 */
package com.dalsalia.protostar.bean.h5;

import java.util.List;

/**
 * desc   : 实体类 H5 视频广告的广告positionID和显示用的positionID
 */

public class H5VideoADPositionID {


    /**
     * The list is null until setH5PosIDMessage is called, and the setter keeps the caller's list
     * rather than copying it.
     */
    private List<H5PosIDMessageBean> h5PosIDMessage;

    public List<H5PosIDMessageBean> getH5PosIDMessage() {
        return h5PosIDMessage;
    }

    public void setH5PosIDMessage(List<H5PosIDMessageBean> h5PosIDMessage) {
        this.h5PosIDMessage = h5PosIDMessage;
    }

    public static class H5PosIDMessageBean {

        private String posID;
        private String showPosID;

        public String getPosID() {
            return posID;
        }

        public void setPosID(String posID) {
            this.posID = posID;
        }

        public String getShowPosID() {
            return showPosID;
        }

        public void setShowPosID(String showPosID) {
            this.showPosID = showPosID;
        }
    }
}
