package com.example.negativeonescreen.pro;

import cn.bmob.v3.BmobObject;

/**
 * A row of the registration server's User table: a registered device id.
 */
public class User extends BmobObject {
    /**
     * The registered device id (IMEI, MEID or serial), the column the query matches.
     */
    private String imie;

    public String getIMIE() {
        return imie;
    }
}
