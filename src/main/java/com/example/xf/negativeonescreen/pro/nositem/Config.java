package com.example.xf.negativeonescreen.pro.nositem;

import java.util.List;

/**
 * The root of config.xml: its list holds the pages.
 */
public class Config {
    public List<Object> list;
}
