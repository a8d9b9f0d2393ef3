/*
 * Shows a dialog holding a four-column grid of toggle items, with the item list built away from
 * the UI before it is displayed. The constructor sets up the grid and hands the dialog itself to
 * the executor. run() is then entered twice: first on a worker thread to build the items, then
 * again after post() to bind them. The items field carries the list from the first pass to the
 * second. A tap on any cell hands that cell's ToggleBase to the listener, if one is set, and
 * closes the dialog.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.nositem.notification.AirplaneMode;
import com.example.xf.negativeonescreen.pro.nositem.notification.AutoBrightness;
import com.example.xf.negativeonescreen.pro.nositem.notification.Bluetooth;
import com.example.xf.negativeonescreen.pro.nositem.notification.DirectionLock;
import com.example.xf.negativeonescreen.pro.nositem.notification.FullscreenMode;
import com.example.xf.negativeonescreen.pro.nositem.notification.GPS;
import com.example.xf.negativeonescreen.pro.nositem.notification.HotPoint;
import com.example.xf.negativeonescreen.pro.nositem.notification.KeepLandscape;
import com.example.xf.negativeonescreen.pro.nositem.notification.KeepPortrait;
import com.example.xf.negativeonescreen.pro.nositem.notification.KeepScreenOn;
import com.example.xf.negativeonescreen.pro.nositem.notification.LockScreen;
import com.example.xf.negativeonescreen.pro.nositem.notification.NFC;
import com.example.xf.negativeonescreen.pro.nositem.notification.Silent;
import com.example.xf.negativeonescreen.pro.nositem.notification.Torch;
import com.example.xf.negativeonescreen.pro.nositem.notification.Traffic;
import com.example.xf.negativeonescreen.pro.nositem.notification.Viberate;
import com.example.xf.negativeonescreen.pro.nositem.notification.Wifi;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing both interfaces lets the adapter and the executor call back into this same object,
 * with no extra listener or task objects.
 */
public final class ToggleGridPopup extends PickerBaseDialog implements View.OnClickListener, Runnable {
    /**
     * Package-private and may be null; onClick checks it before calling.
     */
    OnGridItemSelectedListener listener;
    /**
     * Null until the background pass finishes; each background pass replaces it with a fresh list.
     */
    private List<ToggleBase> items;
    private ToggleAdapter adapter;

    public ToggleGridPopup(Context context) {
        super(context);
        // 20dp of top and bottom padding is converted to pixels, and the int cast drops any
        // fraction.
        recyclerView.setPadding(0, (int) DisplayUtils.dpToPx(20.0F), 0, (int) DisplayUtils.dpToPx(20.0F));
        // With four columns, the 17 items below fill four full rows plus a fifth row with one
        // cell.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The adapter is given this dialog as its click listener, and onClick casts each clicked
        // view's tag to ToggleBase.
        adapter=new ToggleAdapter(this);
        recyclerView.setAdapter(adapter);

        View recyclerParent=(View)recyclerView.getParent();
        // Wrap-content height lets the dialog shrink to fit the grid.
        recyclerParent.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
        addContentView((View)recyclerView.getParent());
        // Builds the item list off the main thread, then re-posts itself to update the UI
        AppExecutor.getInstance().execute(this);

    }

    @Override
    public void onClick(View v) {
        // The listener is optional, but the dialog is dismissed either way.
        if(listener!=null)listener.onItemClick((ToggleBase)v.getTag());
        dismiss();
    }

    @Override
    public void run() {
        // The current thread is compared with the main looper's thread to tell the binding pass
        // from the building pass.
        boolean isUIThread = Thread.currentThread()== Looper.getMainLooper().getThread();
        if(isUIThread) {
            // The adapter takes the same list instance, not a copy, and notifyDataSetChanged then
            // redraws every cell.
            adapter.items = items;
            adapter.notifyDataSetChanged();
            hideLoading();
            // The return keeps the UI pass from rebuilding the list.
            return;
        }
        // Insertion order sets grid order, filled left to right and then top to bottom.
        items=new ArrayList<>();
        Traffic traffic = new Traffic();
        // Each toggle is default-constructed and then named from a string resource, which is why a
        // Context is needed off the UI thread.
        traffic.name = context.getString(R.string.ntf_traffic);
        items.add(traffic);
        Wifi wifi = new Wifi();
        wifi.name = context.getString(R.string.ntf_wifi);
        items.add(wifi);
        Torch torch = new Torch();
        torch.name = context.getString(R.string.ntf_torch);
        items.add(torch);
        Silent silent = new Silent();
        silent.name = context.getString(R.string.ntf_silent);
        items.add(silent);
        Viberate viberate = new Viberate();
        viberate.name = context.getString(R.string.ntf_vibrate);
        items.add(viberate);
        AutoBrightness autoBrightness = new AutoBrightness();
        autoBrightness.name = context.getString(R.string.ntf_autoBrightness);
        items.add(autoBrightness);
        DirectionLock directionLock = new DirectionLock();
        directionLock.name = context.getString(R.string.ntf_direction_lock);
        items.add(directionLock);
        KeepScreenOn keepScreenOn = new KeepScreenOn();
        keepScreenOn.name = context.getString(R.string.ntf_screen_on);
        items.add(keepScreenOn);
        AirplaneMode airplaneMode = new AirplaneMode();
        airplaneMode.name = context.getString(R.string.ntf_airplane_mode);
        items.add(airplaneMode);
        GPS gps = new GPS();
        gps.name = context.getString(R.string.ntf_gps_label);
        items.add(gps);
        HotPoint hotPoint = new HotPoint();
        hotPoint.name = context.getString(R.string.ntf_hotpoint);
        items.add(hotPoint);
        Bluetooth bluetooth = new Bluetooth();
        bluetooth.name = context.getString(R.string.ntf_bluetooth_label);
        items.add(bluetooth);
        NFC nfc = new NFC();
        nfc.name = context.getString(R.string.ntf_nfc_label);
        items.add(nfc);
        LockScreen lockScreen = new LockScreen();
        lockScreen.name = context.getString(R.string.ntf_lock_screen);
        items.add(lockScreen);
        KeepLandscape keepLandscape = new KeepLandscape();
        keepLandscape.name = context.getString(R.string.ntf_keep_landscape);
        items.add(keepLandscape);
        KeepPortrait keepPortrait = new KeepPortrait();
        keepPortrait.name = context.getString(R.string.ntf_keep_portrait);
        items.add(keepPortrait);
        FullscreenMode fullscreenMode = new FullscreenMode();
        fullscreenMode.name = context.getString(R.string.title_switch_immersive);
        items.add(fullscreenMode);
        // Schedules this Runnable again, and it reaches the binding branch when it runs on the
        // main thread.
        AppExecutor.getInstance().post(this);
    }
}
