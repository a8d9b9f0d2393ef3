package com.example.negativeonescreen.pro;

import java.util.List;

/**
 * A row of AppListPanel: an app (type 0) with its activities as children, one of those activities
 * (type 3), or a letter header (type 1). For an app, activityName holds its activity count.
 */
public final class AppInfo {
    public int type;
    public String name;
    public String packageName;
    public String activityName;
    public boolean exported;
    public List<AppInfo> children;

    public AppInfo() {
    }

    public AppInfo(String letter) {
        this.type = 1;
        this.name = letter;
    }
}
