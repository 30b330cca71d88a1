package com.dalsalia.protostar.bean;

/**
 * One day of the share sign-in: reward num plus extra, and whether it is signed or needs a share.
 */
public class ShareSignInfosItemBean {
    public int day;
    public boolean signed;
    public boolean share;
    public long num;
    public long extra;
}
