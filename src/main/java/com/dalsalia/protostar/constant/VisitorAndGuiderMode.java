/*
 * Holds two fixed feature switches, both set to true. Each getter returns its constant, so the
 * modes cannot change at runtime.
 */
package com.dalsalia.protostar.constant;

/**
 * 游客模式与新手引导模式的开关。
 * <p>
 * 游客新模式：游客可自由切换首页各标签、进入大厅模块，登录时由游客账号转正（保留游客数据）。
 * 引导新模式：新手领取红包后不强制跳到任务页，打开大厅后即告诉服务端引导完成。
 */
public final class VisitorAndGuiderMode {

    private static final boolean VISITOR_NEW_MODE = true;
    private static final boolean GUIDER_NEW_MODE = true;

    private VisitorAndGuiderMode() {
    }

    public static boolean isVisitorNewMode() {
        return VISITOR_NEW_MODE;
    }

    public static boolean isGuiderNewMode() {
        return GUIDER_NEW_MODE;
    }
}
