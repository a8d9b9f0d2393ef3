package com.example.negativeonescreen.pro;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs shell commands as root through su.
 */
public final class ShellCommand {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sbin/su", "/vendor/bin/su"};

    private ShellCommand() {
    }

    public static boolean isRootAvailable() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts su and hands it the command; the command runs on in the root shell.
     */
    public static void execute(String command) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            OutputStream out = process.getOutputStream();
            out.write((command + "\nexit\n").getBytes());
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
