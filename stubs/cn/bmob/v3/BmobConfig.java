/*
 * Stand-in for the cn.bmob.v3 cloud SDK, which no registry here serves and whose server can't be reached.
 * It is the registration server's stand-in: every query is refused.
 */
package cn.bmob.v3;

import android.content.Context;

public class BmobConfig {
    final Context context;

    BmobConfig(Context context) {
        this.context = context;
    }

    /** The application id and time-out are a real server's; the stand-in has none to use. */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Builder setConnectTimeout(int seconds) {
            return this;
        }

        public BmobConfig build() {
            return new BmobConfig(context);
        }
    }
}
