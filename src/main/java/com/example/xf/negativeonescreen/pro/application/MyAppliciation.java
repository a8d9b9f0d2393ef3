package com.example.xf.negativeonescreen.pro.application;

import android.app.Application;

/**
 * The application. Code without a context of its own reaches it through {@link #instance}.
 */
public class MyAppliciation extends Application {
    public static MyAppliciation instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
