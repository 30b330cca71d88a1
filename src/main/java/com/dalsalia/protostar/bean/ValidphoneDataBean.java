package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * Number prefixes the phone login accepts.
 */
public class ValidphoneDataBean {
    public List<String> phones;

    public List<String> getPhones() {
        return phones;
    }
}
