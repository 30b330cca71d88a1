/*
 * Holds the single integer type argument sent when customer service is opened.
 */
package com.dalsalia.protostar.bean.h5.args;

/**
 * desc   : 打开客服时，Js传过来的参数
 */

public class JsArgsOpenSobotService {

    public int type;
}
