/*
 * Wraps one nested bean, reached through a getter and setter, that holds three integer ad switch
 * states: one for the My tab, one for the wallet and one for the Settings tab.
 */
package com.dalsalia.protostar.bean.feedadstate;

/***
 *
 * 我的Tab下和 设置 Tab下的广告开关
 */

public class MyAndSettingFeedADOpenState {

    /**
     * The field has the same name as the class and stays null until the setter is called; the
     * getter never creates a default.
     */
    private MyAndSettingFeedADOpenStateBean MyAndSettingFeedADOpenState;

    public MyAndSettingFeedADOpenStateBean getMyAndSettingFeedADOpenState() {
        return MyAndSettingFeedADOpenState;
    }

    public void setMyAndSettingFeedADOpenState(MyAndSettingFeedADOpenStateBean MyAndSettingFeedADOpenState) {
        this.MyAndSettingFeedADOpenState = MyAndSettingFeedADOpenState;
    }

    public static class MyAndSettingFeedADOpenStateBean {

        /**
         * Each state is an int that reads 0 until it is set; nothing here gives meaning to any
         * value.
         */
        private int MyFeedADState;
        private int MyWalletFeedADState;
        private int SettingFeedADState;

        public int getMyFeedADState() {
            return MyFeedADState;
        }

        public void setMyFeedADState(int MyFeedADState) {
            this.MyFeedADState = MyFeedADState;
        }

        public int getSettingFeedADState() {
            return SettingFeedADState;
        }

        public void setSettingFeedADState(int SettingFeedADState) {
            this.SettingFeedADState = SettingFeedADState;
        }

        public int getMyWalletFeedADState() {
            return MyWalletFeedADState;
        }

        public void setMyWalletFeedADState(int MyWalletFeedADState) {
            this.MyWalletFeedADState = MyWalletFeedADState;
        }
    }
}
