package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * kv config of the reward dialog: bizId maps a reward key to a style and title, styles describe
 * the dialog's art, share/ad button and invite button.
 */
public class RewardDialogConfigBean {
    public List<BizIdBean> bizId;
    public List<StylesBean> styles;

    public static class BizIdBean {
        public String key;
        public int styleId;
        public String title;
    }

    public static class StylesBean {
        public int id;
        public boolean share;
        public boolean reverseBtn;
        /** From this registration day on, the share button is replaced by ADBtn. */
        public int ADLimit;
        public String png;
        public String svga;
        public String openDotCfg;
        public String closeDotCfg;
        public String closeBtnDotCfg;
        public BtnBean shareBtn;
        public BtnBean ADBtn;
        public BtnBean inviteBtn;
    }

    public static class BtnBean {
        public boolean show;
        public String showDotCfg;
        public String clickDotCfg;
        /** Share id and secret separated by a space. */
        public String shareCfg;
        public boolean adDouble;
        public String pos;
        public int posId;
        public BtnStyleBean style;
    }

    public static class BtnStyleBean {
        public TextBean topContent;
        public TextBean bottomTips;
        public TextBean content;
    }

    public static class TextBean {
        public String text;
        public String textColor;
        public boolean bold;
        /** Reward amounts by share count, reported after a successful share. */
        public List<Integer> redPack;
        /** Module event run instead of sharing when set. */
        public String jump;
    }
}
