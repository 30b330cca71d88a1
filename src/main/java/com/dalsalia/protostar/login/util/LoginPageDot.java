package com.dalsalia.protostar.login.util;

import com.dalsalia.protostar.util.AppUtil;

/**
 * Event logs of the login and bind-phone pages. The bind events depend on the entrance the bind
 * flow came from (1 bind at login, 2 withdrawal, 3 settings); other entrances log nothing.
 */
public class LoginPageDot {

    /** Entrance of the bind flow under way, as LoginActivity's entranceType values. */
    public static int entranceType = 0;

    /** Event numbers in the order the codes below are given. */
    private static final int[] EVENTS = {1, 2, 3, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private static final String[] LOGIN_BIND = bindCodes("L1WHX7WITR D9QIQN6Z2R ",
            "RQY2L130P6", "CR62O19B5G", "A061K8IDVZ", "9EOSOFNLDM", "SPCEQYMPK0", "21S10ZIC6T",
            "Y46PTMGVJJ", "6NLBY5GNA8", "ZXTPT0JO4P", "GBCN4FW4EZ", "P9OYLP85DO", "GBCN4FW4EZ",
            "P7DY3NHC70", "7QZXB5Q9IF");
    private static final String[] WITHDRAW_BIND = bindCodes("L1WHX7WITR X9FKVSNKPU ",
            "WSXKYVOVLH", "995FB7OSFC", "R9Z28POFFU", "UGOMOX4WJ8", "HT9I7TYELQ", "NYXFGXT127",
            "DNEEX8DWMA", "JHFE93HA9J", "Y1SMQFNY7C", "2YTSKBGHBG", "443BSAIB1M", "T1YVWYD9ZK",
            "JXN6PDXRWC", "F7MBHTEFNB");
    private static final String[] SETTING_BIND = bindCodes("L1WHX7WITR 3C6X6FK8KH ",
            "9JGOFTK8TV", "H8CXFZFR63", "A8LE2U836R", "2XR5FWXS7U", "B1EEMYSVRJ", "QX7A1GSAC3",
            "P4CI4NPNKI", "G4TBZ0T8UO", "CWK0D87HKQ", "7F19SVTARG", "7F19SVTARG", "2JQJ44XY8N",
            "O19FIHIQKO", "OQZU59KO21");

    private static String[] bindCodes(String prefix, String... codes) {
        String[] byEvent = new String[17];
        for (int i = 0; i < codes.length; i++) {
            byEvent[EVENTS[i]] = prefix + codes[i];
        }
        return byEvent;
    }

    public static void dataLog(String code) {
        AppUtil.dataLog(code);
    }

    /**
     * Logs a verify-page event of the current entrance: 1 open, 2 back, 3 help, 6 leave, 7 code
     * typed, 8 resend, 9 captcha shown, 10 captcha left, 11 captcha refresh, 12 captcha typed,
     * 13 captcha passed, 14 captcha closed, 15 code accepted, 16 phone bound.
     */
    public static void loginVerifyPageDot(int event) {
        loginVerifyPageDot(entranceType, event);
    }

    public static void loginVerifyPageDot(int entranceType, int event) {
        String[] codes;
        if (entranceType == 1) {
            codes = LOGIN_BIND;
        } else if (entranceType == 2) {
            codes = WITHDRAW_BIND;
        } else if (entranceType == 3) {
            codes = SETTING_BIND;
        } else {
            return;
        }
        if (event > 0 && event < codes.length && codes[event] != null) {
            AppUtil.dataLog(codes[event]);
        }
    }
}
