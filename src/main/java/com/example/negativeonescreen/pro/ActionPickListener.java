/*
 * Builds an item from the fields entered in ShortcutEditDialog and passes it to
 * AddItemPanel.addItem. The type is the value AddItemPanel.openPicker gave the dialog, from 0 to
 * 4. It picks the item class, and the remaining fields fill that item.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.App;
import com.example.xf.negativeonescreen.pro.nositem.Contact;
import com.example.xf.negativeonescreen.pro.nositem.File;
import com.example.xf.negativeonescreen.pro.nositem.Shell;
import com.example.xf.negativeonescreen.pro.nositem.Website;

final class ActionPickListener implements ShortcutSaveListener {
    final AddItemPanel panel;

    ActionPickListener(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override public void onSave(int type, String name, String packageName, String activityName, String imageName) {
        CubeData item = null;
        // packageName is the one payload slot. Type 0 pairs it with activityName for an App, and
        // types 1 to 4 store it as the url, phone number, file path or shell command.
        switch (type) {
            case 0:
                App appItem = new App();
                appItem.packageName = packageName;
                appItem.activityName = activityName;
                item = appItem;
                break;
            case 1:
                Website website = new Website();
                website.url = packageName;
                item = website;
                break;
            case 2:
                Contact contactItem = new Contact();
                contactItem.number = packageName;
                item = contactItem;
                break;
            case 3:
                File file = new File();
                file.filePath = packageName;
                item = file;
                break;
            case 4:
                Shell shellItem = new Shell();
                shellItem.command = packageName;
                item = shellItem;
                break;
        }
        // Every type gets the name and image name, set once after the switch.
        item.name = name;
        item.imageName = imageName;
        panel.addItem(item);
    }
}
