package com.dalsalia.protostar.bean;

/**
 * Data of the guest-game request (games the guest account has played); the home screen only
 * waits for it.
 */
public class GuestGameDataBean {
}
