package com.dalsalia.protostar.bean;

/**
 * kv config: whether sign-in goes through friends' help instead of the share sign-in dialog.
 */
public class FriendsHelp {
    public boolean friendsHelp;
}
