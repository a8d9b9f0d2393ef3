package com.example.negativeonescreen.pro;

/**
 * Checks the stored registration and asks the registration server about the stored device id.
 */
public interface RegisterStatusListener {
    /**
     * Shows on the RegisterView whether the stored sign is valid for this device.
     */
    void refreshStatus();

    /**
     * Asks the server for the stored device id; the answer stores or clears the sign.
     */
    void queryRegistration();
}
