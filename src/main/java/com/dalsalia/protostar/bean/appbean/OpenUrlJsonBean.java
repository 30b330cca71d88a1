package com.dalsalia.protostar.bean.appbean;

/**
 * H5 openUrl 命令：在新的网页界面打开 args.url。
 */
public class OpenUrlJsonBean {

    public String cmd;
    public ArgsBean args;
    public String cbDispatcher;
    public String callbackId;

    public static class ArgsBean {
        public String url;
        /** true 时用不可侧滑返回的分享网页界面打开 */
        public boolean noSwipeBack;
        /** true 时以 startActivityForResult 打开，关闭后回传结果 */
        public boolean hasResult;
    }
}
