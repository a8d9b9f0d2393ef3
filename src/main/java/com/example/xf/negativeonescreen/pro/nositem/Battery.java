/*
 * Shows the battery level as a PercentView whose fill color blends between a low-level and a
 * high-level color. onAttach reads capacity and charge status from BatteryManager and redraws the
 * view, so createContentView must already have built the view. A tap opens the system power usage
 * summary. A long press registers a receiver for the sticky battery-changed broadcast, formats
 * status, health, plug type, level, charge counter, voltage, temperature and technology into text
 * lines, and shows them in a centered list dialog.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.BatterySettingsMenu;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.ListDialog;
import com.example.negativeonescreen.pro.PercentView;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

import java.text.DecimalFormat;

public class Battery extends ScreenItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * ARGB colors for a 0% and a 100% battery; onAttach blends between them linearly.
     */
    public int highLevelColor = 0xFF6CB76C;
    public int lowLevelColor = 0xFFC93943;

    /**
     * Created in createContentView; onAttach and onLongClick take their Context from it.
     */
    PercentView view;

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    @Override
    public final void onAttach() {
        Context context = this.view.getContext();
        BatteryManager bm = (BatteryManager) context.getSystemService(context.BATTERY_SERVICE);
        int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        int status = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
        // Only the CHARGING status adds the prefix to the text, so a FULL battery shows just the
        // percentage.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        // Example with the defaults: the red channel goes from 0xC9 (201) to 0x6C (108). At level
        // 50 that is 201 + (108 - 201) * 50 / 100 = 201 - 46 = 155. Alpha is not blended: it is
        // the mean of both alphas, which is 255 here.
        int lowLevelColor = this.lowLevelColor;
        int highLevelColor = this.highLevelColor;
        view.level = level;
        view.text = (charging ? "正在充电 " : "") + level + "%";
        // The text bounds are measured again after each text change, so the drawn label fits the
        // new string.
        view.paint.getTextBounds(view.text, 0, view.text.length(), view.textBounds);
        // Interpolate between the low and high level colors by the battery level
        view.color = Color.argb((Color.alpha(lowLevelColor) + Color.alpha(highLevelColor)) / 2,
                Color.red(lowLevelColor) + (Color.red(highLevelColor) - Color.red(lowLevelColor)) * level / 100,
                Color.green(lowLevelColor) + (Color.green(highLevelColor) - Color.green(lowLevelColor)) * level / 100,
                Color.blue(lowLevelColor) + (Color.blue(highLevelColor) - Color.blue(lowLevelColor)) * level / 100);
        // The label color is derived from the fill color so the text stays readable on it.
        view.textColor = DisplayUtils.getContrastColor(view.color);
        // invalidate() makes the view redraw with the level, text and colors it was just given.
        view.invalidate();
    }

    @Override
    public final View createContentView(ViewGroup parent) {
        this.view = new PercentView(parent.getContext());
        this.view.setOnClickListener(this);
        this.view.setOnLongClickListener(this);
        return this.view;
    }

    @Override
    public void onClick(View v) {
        // Closes the panel only if the activity started; otherwise it shows the same toast as the
        // other items.
        if (DisplayUtils.startIntent(v, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY),false)){
            this.getScreen().getPanelStyle().closeScreenLayout();
        }else {
            ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
        }
    }

    @Override
    public final void openSettings() {
        new BatterySettingsMenu(this).start();
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = view.getContext();
        // A new receiver is registered on every long press. Because ACTION_BATTERY_CHANGED is
        // sticky, the current battery state is delivered right after registration, without waiting
        // for a change.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
                    // The receiver unregisters itself on the first matching intent, so each long
                    // press shows exactly one dialog and later battery updates open nothing.
                    context.unregisterReceiver(this);
                    // A missing extra reads as 0, which matches none of the cases below, so the
                    // line shows the unknown label.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                    // Each switch turns a BatteryManager constant into a label, and any value not
                    // listed falls to the unknown label. Plugged value 0, which means running on
                    // battery, also shows as unknown.
                    String strStatus = "状态：";
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING :
                            strStatus += "充电中";
                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING :
                            strStatus += "放电中";
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL :
                            strStatus += "已充满";
                            break;
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING :
                            strStatus += "未充电";
                            break;

                        default:
                            strStatus += "未知";
                            break;
                    }
                    String strHealth = "健康状态：";
                    switch (health) {
                        case BatteryManager.BATTERY_HEALTH_COLD :
                            strHealth += "冷却";
                            break;
                        case BatteryManager.BATTERY_HEALTH_DEAD :
                            strHealth += "无电";
                            break;
                        case BatteryManager.BATTERY_HEALTH_GOOD :
                            strHealth += "良好";
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVERHEAT :
                            strHealth += "温度过高";
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE :
                            strHealth += "电压过高";
                            break;
                        default:
                            strHealth += "未知";
                            break;
                    }
                    String strPlugged = "充电方式：";
                    switch (plugged) {
                        case BatteryManager.BATTERY_PLUGGED_AC :
                            strPlugged += "AC充电";
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB :
                            strPlugged += "USB充电";
                            break;
                        case BatteryManager.BATTERY_PLUGGED_WIRELESS :
                            strPlugged += "无线充电";
                            break;
                        default:
                            strPlugged += "未知";
                            break;
                    }
                    String strLevel = "电量：";
                    strLevel += level;
                    strLevel += "%";

                    String strCapacity = "剩余容量：";
                    // The charge counter is read as an integer and divided by 1000 before "mAh" is
                    // appended, so 2,500,000 shows as 2500 mAh.
                    strCapacity += ((BatteryManager) view.getContext().getSystemService(context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)/1000;
                    strCapacity += "mAh";

                    String strVoltage = "电压：";
                    // The voltage extra is in millivolts, so 4200 is formatted as "4.2" V.
                    strVoltage += (new DecimalFormat("0.0").format(voltage / 1000.0F));
                    strVoltage += "V";
                    String strTemperature = "温度：";
                    // The temperature extra is in tenths of a degree, so 315 is formatted as
                    // "31.5" ℃.
                    strTemperature += (new DecimalFormat("0.0").format(temperature / 10.0F));
                    strTemperature += "℃";

                    String strTechnology = "电池技术：";
                    strTechnology += technology;
                    ListDialog dialog = new ListDialog(view.getContext(),ListDialog.MODE_LIST);
                    // The dialog order (level, status, plug type, health, voltage, temperature,
                    // capacity, technology) differs from the order the strings were built in.
                    dialog.setItems(null, new String[] {
                            strLevel,strStatus,strPlugged,strHealth
                            ,strVoltage,strTemperature,strCapacity,strTechnology }, null)
                            .showAtGravity(view, Gravity.CENTER);
                }
            }
        },new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Returning true consumes the long press, so the tap action does not also run.
        return true;
    }
}
