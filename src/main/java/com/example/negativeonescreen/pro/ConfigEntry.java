package com.example.negativeonescreen.pro;

/**
 * A saved workspace listed by ConfigManagerActivity: its folder, name, last change and size.
 */
public final class ConfigEntry {
    public String path;
    public String name;
    public String date;
    public String size;

    public ConfigEntry(String path, String name, String date, String size) {
        this.path = path;
        this.name = name;
        this.date = date;
        this.size = size;
    }
}
