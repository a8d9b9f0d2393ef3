/*
 * Turns a ShortcutItem chosen in ShortcutMenu into a concrete item and forwards it to
 * AddItemPanel.addItem. The numeric type selects the class. Types with a payload copy data, and
 * sometimes packageName, from the entry; the rest are plain marker items with no fields of their
 * own. Every type except 5 gets the name and icon name after the switch.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.notification.EyeProtectionMode;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.AddVolumn;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.Alipay;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.LastOne;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.NextOne;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.PlayAndPause;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.ReduceVolumn;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.RootApp;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.Screenshot;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.SplitScreen;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.SystemScreenshot;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.SystemShortcut;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.VoiceAssist;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.WechatScan;

final class ShortcutPickListener implements OnShortcutSelectedListener {
    final AddItemPanel panel;

    ShortcutPickListener(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override 
    public void onShortcutSelected(ShortcutItem shortcutEntry) {
        CubeData shortcutData = null;
        // Types 0, 1 and 3 all produce a RootApp whose command is the entry's data, along with its
        // package name. Case 3 only sets the same fields in a different order.
        switch (shortcutEntry.type) {
            case 0:
            case 1:
                RootApp rootApp = new RootApp();
                rootApp.command = shortcutEntry.data;
                rootApp.packageName = shortcutEntry.packageName;
                shortcutData = rootApp;
                break;

            case 2:
                // Alipay keeps the raw data string and the package name.
                Alipay alipay = new Alipay();
                alipay.data = shortcutEntry.data;
                alipay.packageName = shortcutEntry.packageName;
                shortcutData = alipay;
                break;

            case 3:
                RootApp rootApp1 = new RootApp();
                shortcutData = rootApp1;
                rootApp1.command = shortcutEntry.data;
                rootApp1.packageName = shortcutEntry.packageName;
                break;

            case 4:
                shortcutData = new WechatScan();
                break;

            case 5:
                // Type 5 sets name and data, then adds and returns at once. It skips the icon copy
                // below, so it carries no image name. Type 6 builds the same class but gets its
                // name and icon after the switch.
                SystemShortcut systemShortcut = new SystemShortcut();
                systemShortcut.name = shortcutEntry.name;
                systemShortcut.data = shortcutEntry.data;
                panel.addItem(systemShortcut);
                return;

            case 6:
                SystemShortcut appShortcut = new SystemShortcut();
                appShortcut.data = shortcutEntry.data;
                shortcutData = appShortcut;
                break;

            case 7:
                // Types 7 and 9 to 17 create items that take nothing from the entry beyond name
                // and icon. The order of the case labels has no effect.
                shortcutData = new Screenshot();
                break;

            case 9:
                shortcutData = new EyeProtectionMode();
                break;

            case 17:
                shortcutData = new SplitScreen();
                break;

            case 10:
                shortcutData = new PlayAndPause();
                break;

            case 11:
                shortcutData = new LastOne();
                break;

            case 12:
                shortcutData = new NextOne();
                break;

            case 13:
                shortcutData = new AddVolumn();
                break;

            case 14:
                shortcutData = new ReduceVolumn();
                break;

            case 15:
                shortcutData = new SystemScreenshot();
                break;

            case 16:
                shortcutData = new VoiceAssist();
                break;
        }
        // Set last so that every branch ending in break gets the entry's name and icon name.
        shortcutData.name = shortcutEntry.name;
        shortcutData.imageName = shortcutEntry.iconName;
        panel.addItem(shortcutData);
    }
}
