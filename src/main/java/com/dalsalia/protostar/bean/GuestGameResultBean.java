package com.dalsalia.protostar.bean;

/**
 * Reply of the bind-phone check of the current account; errCode 0 means the phone is bound.
 */
public class GuestGameResultBean extends CommonBean {
}
