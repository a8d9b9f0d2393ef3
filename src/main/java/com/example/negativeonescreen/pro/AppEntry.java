package com.example.negativeonescreen.pro;

/**
 * An app row of the app grids (type 0), or a letter header (type 1). Two entries are equal when
 * their package names are, so a list of package-only entries can preselect apps.
 */
public final class AppEntry {
    public int type;
    public String name;
    public String packageName;
    public String activityName;
    public boolean checked;

    public AppEntry(String name, String packageName, String activityName) {
        this(0, name, packageName, activityName);
    }

    public AppEntry(int type, String name, String packageName, String activityName) {
        this.type = type;
        this.name = name;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AppEntry)) {
            return false;
        }
        String other = ((AppEntry) obj).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
