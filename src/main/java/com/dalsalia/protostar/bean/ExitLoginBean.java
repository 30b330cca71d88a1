package com.dalsalia.protostar.bean;

/**
 * EventBus event telling the settings screen that logging out finished.
 */
public class ExitLoginBean {
    private final boolean exitSuccess;

    public ExitLoginBean(boolean exitSuccess) {
        this.exitSuccess = exitSuccess;
    }

    public boolean isExitSuccess() {
        return exitSuccess;
    }
}
