/*
 * Decides whether the stored identifier is registered, using local preferences and a remote Bmob
 * table. queryRegistration initialises Bmob when needed and looks up users whose imie equals the
 * value from the RegisterView, and Bmob delivers the result to done. done rewrites the sign and
 * info preferences from the outcome and always ends in refreshStatus. refreshStatus recomputes the
 * state from preferences alone and paints the status view green, or red with strike-through.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobConfig;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.example.xf.negativeonescreen.pro.application.MyAppliciation;

import java.util.List;

public final class ImeiVerifyListener extends FindListener<User> implements RegisterStatusListener {
    private RegisterView ui;

    public ImeiVerifyListener(RegisterView ui) {
        this.ui = ui;
    }

    @Override public void refreshStatus() {
        boolean registered = false;
        // nos_count holds the Base64 of the value saved by ImeiReaderService; an empty or missing
        // value means unregistered.
        String nos = PrefsManager.getPrefs().getString("nos_count", null);
        if (TextUtils.isEmpty(nos) == false) {
            nos = new String(Base64.decode(nos, Base64.DEFAULT));
            String sign = PrefsManager.getPrefs().getString("sign", null);
            // Passes only when the server record's value that done signed equals the locally saved
            // value.
            registered = DisplayUtils.computeSign(nos).equals(sign);
            // A valid sign only counts on the device it was issued for
            if (registered) {
                String device = PrefsManager.getPrefs().getString("info", null);
                registered = device != null && device.equals(getDeviceFingerprint());
                if (!registered) PrefsManager.edit().putString("sign", null).apply();
            }
        }
        TextView view = ui.getStatusView();
        if (registered) {
            view.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
            view.setTextColor(0xff00ff00);
        } else {
            view.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.STRIKE_THRU_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
            view.setTextColor(0xffff0000);
        }
    }

    private static String getDeviceFingerprint() {
        // The Build fields are joined with no separator, so the string changes whenever any one of
        // them does.
        return Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TYPE + Build.USER;
    }

    @Override public void done(List<User> list, BmobException e) {
        ui.hideProgress();
        if (e != null) {
            PrefsManager.edit().putString("sign", null).apply();
            ToastManager.getInstance().showLong(e.getMessage());
        } else if (list.size() != 1) {
            PrefsManager.edit().putString("sign", null).apply();
            ui.showNotRegistered();
        } else {
            // With exactly one record, its own value is signed and the current fingerprint is
            // saved, which ties the registration to this device.
            PrefsManager.edit().putString("sign", DisplayUtils.computeSign(list.get(0).getIMIE())).apply();
            PrefsManager.edit().putString("info", getDeviceFingerprint()).apply();
            ToastManager.getInstance().showLong(new String(Base64.decode("5oKo5bey57uP6I635b6X6auY57qn54mI", Base64.DEFAULT)));
        }
        refreshStatus();
    }

    @Override public void queryRegistration() {
        try {
            // Throws when Bmob has not been initialised, and that is the only path into
            // initialize.
            Bmob.getApplicationContext();
        } catch (Exception e) {
            BmobConfig.Builder builder = new BmobConfig.Builder(MyAppliciation.instance).setApplicationId("YOUR_BMOB_APPLICATION_ID").setConnectTimeout(TIMEOUT);
            Bmob.initialize(builder.build());
        }
        ui.showProgress();
        BmobQuery<User> query = new BmobQuery<>();
        // Results arrive asynchronously in done, which also hides the progress shown above.
        query.addWhereEqualTo("imie", ui.getImei());
        query.findObjects(this);
    }

    private static final int TIMEOUT = 5;
}
