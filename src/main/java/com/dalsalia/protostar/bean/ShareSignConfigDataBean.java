package com.dalsalia.protostar.bean;

/**
 * kv config of the share sign-in dialog texts and image.
 */
public class ShareSignConfigDataBean {
    public String titleText;
    public String introduction;
    public String icon;
    public String btnText1;
    public String btnText2;
    public DescBean desc;

    public static class DescBean {
        public String text;
        /** Colour as Color.parseColor accepts it, e.g. "#FF0000". */
        public String color;
    }
}
