package com.dalsalia.protostar.bean;

/**
 * Data of the settlement dialog: the game played, what it earned and the dialog config.
 */
public class SettlementDataBean {
    public String game;
    public long currentCon;
    public GameEarningsDialogCfgBean cfg;
}
