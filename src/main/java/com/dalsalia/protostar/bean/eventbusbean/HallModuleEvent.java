/*
 * A singleton: the private constructor means callers post getInstance(), so every post uses one
 * object.
 */
package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 大厅模块弹窗操作完成事件。事件不带数据，所以始终投递同一个实例。
 */
public class HallModuleEvent {

    private static final HallModuleEvent INSTANCE = new HallModuleEvent();

    private HallModuleEvent() {
    }

    public static HallModuleEvent getInstance() {
        return INSTANCE;
    }
}
