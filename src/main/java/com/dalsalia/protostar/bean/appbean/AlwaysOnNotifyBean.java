/*
 * Holds a notification setup as plain public fields: three top-level texts, a default switch,
 * button texts and a task-complete text. It also holds two ChildBean groups, lua and app, each
 * split into main, vice1, vice2 and game entries that carry toast texts and jump targets.
 */
package com.dalsalia.protostar.bean.appbean;

import java.util.List;

public class AlwaysOnNotifyBean {

    public String main;
    public String vice1;
    public String vice2;
    public ChildBean lua;
    public boolean defaultSwitch;
    public ChildBean app;
    public ButtonBean button;
    public TaskCompleteBean taskComplete;

    public class ChildBean {

        public Child main;
        public Child vice1;
        public Child vice2;
        public Child game;
    }

    public class Child {

        public List<String> toast;
        public List<ChildJump> jump;
    }

    public class ChildJump {
        public String name;
        public int opentype;
        public String openext;
        public String openval;
    }

    public class ButtonBean {
        public List<String> text;
    }

    public class TaskCompleteBean {
        public String text;
    }
}
