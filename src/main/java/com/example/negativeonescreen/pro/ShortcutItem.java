package com.example.negativeonescreen.pro;

/**
 * An entry of the shortcut picker. type −1 is a section header; the other types tell
 * ShortcutPickListener which item to build. data holds a URI, an intent URI, an "am start" line or
 * an activity class, depending on the type. An entry read from an app's static shortcuts is
 * created with the no-argument constructor and has type 6 (an intent URI with an icon).
 */
public final class ShortcutItem {
    public int type;
    public String name;
    public String data;
    public String packageName;
    public String iconName;

    public ShortcutItem() {
        this.type = 6;
    }

    public ShortcutItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public ShortcutItem(int type, String name, String data, String packageName) {
        this.type = type;
        this.name = name;
        this.data = data;
        this.packageName = packageName;
    }
}
