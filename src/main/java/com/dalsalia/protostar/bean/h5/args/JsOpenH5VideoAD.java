/*
 * Carries the video id sent from page script; toString prints it as videoID = value.
 */
package com.dalsalia.protostar.bean.h5.args;

public class JsOpenH5VideoAD {

    public String videoID;

    @Override
    public String toString(){
        return "JsOpenH5VideoAD{" +
                "videoID = " + videoID +
                "}";
    }

}
