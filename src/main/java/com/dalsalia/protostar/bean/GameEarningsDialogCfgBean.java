package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * Config of the settlement dialog after a game: one style per newbie/earnings pair.
 */
public class GameEarningsDialogCfgBean {
    /** From this registration day on, the second button is the ad button. */
    public int ADLimit;
    public List<StylesBean> styles;

    public static class StylesBean {
        public boolean noob;
        public boolean earnings;
        public String png;
        public String svga;
        public String title;
        /** Format string that receives the game name. */
        public String description;
        public BtnBean firstBtn;
        public BtnBean secondBtn;
        public BtnBean adBtn;
    }

    public static class BtnBean {
        public boolean display;
        public String jump;
        public String pos;
        public int posId;
        public String showDotCfg;
        public String clickDotCfg;
        public TextBean content;
        public TextBean tips;
        public TextBean red;
        public TextBean content1;
        public TextBean content2;
        public TextBean content3;
    }

    public static class TextBean {
        public boolean display;
        public String text;
        public String textColor;
        public boolean bold;
    }
}
