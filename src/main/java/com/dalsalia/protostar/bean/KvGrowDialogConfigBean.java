package com.dalsalia.protostar.bean;

/**
 * One entry of the kv alertConfig: the texts of the income reminder of the given type.
 */
public class KvGrowDialogConfigBean {
    public String type;
    public String title;
    public String content;
    public String button;
}
