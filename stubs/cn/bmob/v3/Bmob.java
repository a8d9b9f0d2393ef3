/*
 * Stand-in for the cn.bmob.v3 cloud SDK, which no registry here serves and whose server can't be reached.
 * It is the registration server's stand-in: every query is refused.
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    private static Context context;

    /** Throws until {@link #initialize} has run. */
    public static Context getApplicationContext() {
        if (context == null) {
            throw new IllegalStateException("Bmob is not initialized");
        }
        return context;
    }

    public static void initialize(BmobConfig config) {
        context = config.context;
    }
}
