package com.example.negativeonescreen.pro;

import android.widget.TextView;

/**
 * The screen that shows the registration status and the registration query's progress.
 */
public interface RegisterView {
    /**
     * The text view coloured by the registration status.
     */
    TextView getStatusView();

    void showProgress();

    void hideProgress();

    /**
     * Told when the server holds no single record for the stored device id.
     */
    void showNotRegistered();

    /**
     * The stored device id (decoded "nos_count"), or null when none is stored.
     */
    String getImei();
}
