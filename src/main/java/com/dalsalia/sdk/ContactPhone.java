package com.dalsalia.sdk;

/**
 * One phone row of the address book; handed to H5 as JSON {"name": ..., "phone": ...}.
 */
public class ContactPhone {
    public String name;
    public String phone;

    public ContactPhone(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
