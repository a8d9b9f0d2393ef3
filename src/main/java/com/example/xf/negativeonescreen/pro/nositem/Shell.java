/*
 * A page shortcut that holds one shell command string. A tap checks for root, runs the command
 * through ShellCommand, then closes the screen layout through the page's panel style.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.CubeData;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ShellCommand;
import com.example.negativeonescreen.pro.ToastManager;

/**
 * Shortcut to a shell command, run as root; a tap runs it and closes the screen.
 */
public class Shell extends CubeData {
    public String command;

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_symbol_hashtag);
    }

    @Override
    public void onClick(View view) {
        // Without root the tap stops here with a short toast: nothing runs and the screen stays
        // open.
        if (!ShellCommand.isRootAvailable()) {
            ToastManager.getInstance().showShortRes(R.string.msg_shell_not_found);
            return;
        }
        ShellCommand.execute(command);
        // Reached only after execute returns, so the screen closes whatever the command's outcome.
        getScreen().getPanelStyle().closeScreenLayout();
    }
}
