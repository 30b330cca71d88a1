/*
 * Holds a request from page script: a command keyword, arguments of the caller's type A, and the
 * callback name and id used to answer it.
 */
package com.dalsalia.protostar.bean.h5;

/**
 * desc   : H5发送给App的标准格式的数据
 */

public class H5ToAppBean<A> {

    /**
     * 业务操作关键字
     */
    public String cmd;

    /**
     * 业务操作所需参数
     */
    public A args;

    /**
     * 回调函数名称
     */
    public String cbDispatcher;

    /**
     * 回调函数Id
     */
    public String callbackId;

    @Override
    public String toString() {

        // Only args is checked for null, because calling toString on null would throw.
        return "H5ToAppBean{" +
                "cmd='" + cmd + '\'' +
                ", args=" + (args == null ? "args is null" : args.toString()) +
                ", cbDispatcher='" + cbDispatcher + '\'' +
                ", callbackId='" + callbackId + '\'' +
                '}';
    }
}
