// Stand-in for the Pangle ad SDK's ad request (slot): the code id, count and sizes asked for.
package com.bykv.vk.openvk;

/**
 * setAdCount raises values below 1 to 1, so list loads here make at least one ad; the image size
 * and deep-link flag are stored but have no getter here.
 */
public class VfSlot {
    private String mCodeId;
    private int mAdCount = 1;
    private int mImgWidth;
    private int mImgHeight;
    private float mExpressWidth;
    private float mExpressHeight;
    private boolean mSupportDeepLink;

    public String getCodeId() {
        return mCodeId;
    }

    public int getAdCount() {
        return mAdCount;
    }

    /** Width and height in dp of a network-rendered ad; 0 when not given. */
    public float getExpressViewAcceptedWidth() {
        return mExpressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return mExpressHeight;
    }

    public static class Builder {
        private final VfSlot s = new VfSlot();

        public Builder setCodeId(String codeId) {
            s.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            s.mSupportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            s.mImgWidth = width;
            s.mImgHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            s.mExpressWidth = widthDp;
            s.mExpressHeight = heightDp;
            return this;
        }

        public Builder setAdCount(int count) {
            s.mAdCount = Math.max(1, count);
            return this;
        }

        public VfSlot build() {
            return s;
        }
    }
}
