/*
 * Hands subscribers the module list shown after the timed refresh; the list is stored, not copied,
 * so later changes to it show through.
 */
package com.dalsalia.protostar.bean.eventbusbean;

import com.dalsalia.protostar.bean.ModuleCfgItem;

import java.util.List;

/**
 * 大厅配置定时刷新后发出，itemList 为当前显示的个人模块列表。
 */
public class TimerEventBean {

    public List<ModuleCfgItem> itemList;

    public TimerEventBean(List<ModuleCfgItem> itemList) {
        this.itemList = itemList;
    }
}
