package com.dalsalia.protostar.bean;

/**
 * Texts of the phone bind screen per entrance: at login, from the settings and before a
 * withdrawal.
 */
public class LoginConfigBean {
    public LoginBindBean loginBind;
    public SettingBindBean settingBind;
    public WithdrawalBindBean withdrawalBind;

    public static class LoginBindBean extends BindBean {
    }

    public static class SettingBindBean extends BindBean {
    }

    public static class WithdrawalBindBean extends BindBean {
    }

    public static class BindBean {
        private String title;
        private String detail;
        private boolean isAlert;
        private String alertContent;

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        /** Whether leaving the screen asks for confirmation with alertContent. */
        public boolean isIsAlert() {
            return isAlert;
        }

        public String getAlertContent() {
            return alertContent;
        }
    }
}
