package com.example.xf.negativeonescreen.pro.nositem.shortcut;

import android.view.View;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ShellCommand;
import com.example.negativeonescreen.pro.ToastManager;

/**
 * Shortcut that runs a shell command as root, such as an "am start -n" line opening a page of
 * another app. Its default icon is that app's icon.
 */
public class RootApp extends AppShortcut {
    public String command;

    @Override
    public void onClick(View view) {
        if (!ShellCommand.isRootAvailable()) {
            ToastManager.getInstance().showShortRes(R.string.lp_exception_no_modules);
            return;
        }
        ShellCommand.execute(command);
        getScreen().getPanelStyle().closeScreenLayout();
    }
}
