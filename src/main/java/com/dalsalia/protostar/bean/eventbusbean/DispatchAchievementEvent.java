/*
 * An immutable event that tells subscribers whether refreshing the red count is enough or the
 * whole screen must reload.
 */
package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 成就/奖励数据变化事件。updateRedCount 为 true 时只需刷新红包数，否则刷新整屏数据。
 */
public class DispatchAchievementEvent {

    private final boolean updateRedCount;

    public DispatchAchievementEvent(boolean updateRedCount) {
        this.updateRedCount = updateRedCount;
    }

    public boolean isUpdateRedCount() {
        return updateRedCount;
    }
}
