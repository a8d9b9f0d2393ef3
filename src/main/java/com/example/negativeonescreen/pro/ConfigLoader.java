/*
 * Loads and saves the screen configuration as XML in the config folder of the storage directory.
 * The file work runs on AppExecutor's background thread, and the object then posts itself to the
 * main thread, where a finished load is reported to listener. Loading first copies default files
 * out of the app assets if they are missing, then deserializes a Config whose class names are
 * resolved against packagePrefixes. Unless the stored sign, the device fingerprint and the app's
 * signing certificate all match, the loaded list is cut down to the first screen and its
 * non-title-only items.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.example.xf.negativeonescreen.pro.application.MyAppliciation;
import com.example.xf.negativeonescreen.pro.nositem.Config;
import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

public final class ConfigLoader implements Runnable {
    public ScreenController listener;
    // 启动配置路径
    private final String baseDir = DisplayUtils.getStorageDir();
    private final String configDir = baseDir + "/config/";
    // 配置文件名称
    private final String configFileName = "config.xml";
    // 隐藏启动配置文件名称
    private final String hiddenConfigFileName = ".config.xml";
    // 配置缓存项目
    private List<Object> configItems;
    // 执行动作
    private int action;
    /**
     * ACTION_LOAD and ACTION_SAVE are the only values action takes, and both halves of run() read
     * whichever was set most recently.
     */
    private final int ACTION_LOAD = 1;
    private final int ACTION_SAVE = 2;
    // 上下文对象
    private Context context = MyAppliciation.instance;
    // 反序列包名
    private final String[] packagePrefixes = {
            "com.example.xf.negativeonescreen.pro.nositem.",
            "com.example.xf.negativeonescreen.pro.nositem.shortcut.",
            "com.example.xf.negativeonescreen.pro.nositem.notification.",
            "com.example.xf.negativeonescreen.pro.nositem.usagestatistics."
    };

    public final void load() {
        action = ACTION_LOAD;
        AppExecutor.getInstance().execute(this);
    }

    /**
     * Keeps the caller's list by reference; the background half wraps it in a Config and writes
     * config.xml.
     */
    public final void save(List<Object> rootItems) {
        configItems = rootItems;
        action = ACTION_SAVE;
        AppExecutor.getInstance().execute(this);
    }

    @Override
    public final void run() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 成功回调到主线程
            if (listener != null && action == ACTION_LOAD) {
                listener.onConfigLoaded(configItems);
            }
            return;
        }
        // The label lets a passed check break out and keep the whole loaded list; falling through
        // to the end of the block trims it.
        task:
        if (action == ACTION_LOAD) {
            // 加载配置
            ConfigFiles fileManager = new ConfigFiles();
            // 首次启动
            String configPath = configDir + configFileName;
            String hiddenConfigPath = configDir + hiddenConfigFileName;
            try {
                // Defaults are copied from assets only when absent, so existing files are kept;
                // the hidden file is seeded from the asset screen.xml.
                if (!fileManager.exists(configPath)) {
                    fileManager.writeStream(configPath, context.getAssets().open(configFileName));
                }
                if (!fileManager.exists(hiddenConfigPath)) {
                    fileManager.writeStream(hiddenConfigPath, context.getAssets().open("screen.xml"));
                }
            } catch (final IOException e) {
                // The toast adds a window, which only the main thread may do.
                AppExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getInstance().showMedium(e.getMessage());
                    }
                });
            }
            // 加载xml对象
            XmlObjectStore xmlStore = new XmlObjectStore();
            xmlStore.directory = configDir;
            xmlStore.packages = packagePrefixes;
            // XmlObjectStore reads configFileName from configDir; a null result leaves configItems
            // as it was.
            Config rootConf = (Config) xmlStore.load(configFileName);
            if (rootConf != null) {
                configItems = rootConf.list;
            }
            // 检查配置
            if (configItems != null) {
                // The check runs only when a stored nos_count exists; its Base64-decoded text must
                // produce the stored sign through DisplayUtils.computeSign.
                String count = PrefsManager.getPrefs().getString("nos_count", null);
                if (!TextUtils.isEmpty(count)) {
                    String sign = PrefsManager.getPrefs().getString("sign", null);
                    if (DisplayUtils.computeSign(new String(Base64.decode(count, Base64.DEFAULT))).equals(sign)) {
                        // 检查设备信息
                        String info = PrefsManager.getPrefs().getString("info", null);
                        // Device fingerprint: eight Build fields joined with no separator,
                        // compared with the stored info string.
                        StringBuilder sb = new StringBuilder();
                        sb.append(android.os.Build.BOARD);
                        sb.append(android.os.Build.BRAND);
                        sb.append(android.os.Build.DEVICE);
                        sb.append(android.os.Build.MANUFACTURER);
                        sb.append(android.os.Build.MODEL);
                        sb.append(android.os.Build.PRODUCT);
                        sb.append(android.os.Build.TYPE);
                        sb.append(android.os.Build.USER);
                        if (info == null || !info.equals(sb.toString())) {
                            // A fingerprint mismatch clears the stored sign, so later loads fail
                            // at the sign comparison.
                            PrefsManager.edit().putString("sign", null).apply();
                        } else {
                            // 检查签名指纹
                            try {
                                CertificateFactory cf = CertificateFactory.getInstance("X509");
                                Certificate cert = cf.generateCertificate(new ByteArrayInputStream(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray()));
                                // SHA-1 of the first signing certificate's encoding yields 20
                                // bytes, formatted as 20 uppercase hex pairs joined by 19 colons.
                                byte[] publicKey = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
                                StringBuilder hexString = new StringBuilder(publicKey.length * 2);
                                for (int i = 0; i < publicKey.length; i++) {
                                    // Integer.toHexString sign-extends negative bytes, so -85
                                    // becomes "ffffffab" and is cut to its last two digits "ab",
                                    // while 10 becomes "a" and is padded to "0a".
                                    String appendString = Integer.toHexString(publicKey[i]);
                                    int length = appendString.length();
                                    if (length == 1) {
                                        appendString = "0" + appendString;
                                    } else if (length > 2) {
                                        appendString = appendString.substring(length - 2, length);
                                    }
                                    hexString.append(appendString.toUpperCase());
                                    if (i < publicKey.length - 1) {
                                        hexString.append(':');
                                    }
                                }
                                // 校验通过时保留完整配置
                                if ("03:D7:A7:F4:9D:13:EF:91:E4:5B:E0:EC:5F:96:2C:D2:1F:B7:31:90".equals(hexString.toString())) {
                                    break task;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // 设置配置
                ScreenPage curScreen = (ScreenPage) rootConf.list.get(0);
                List<Object> items = curScreen.list;
                // A custom first screen is replaced by a fresh LinearScreen, which receives the
                // filtered items when there are any.
                if (curScreen.isCustomScreen()) {
                    // 顺序屏幕
                    curScreen = new LinearScreen();
                }
                if (items != null && items.size() > 0) {
                    List<Object> tmpList = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        ScreenItem item = (ScreenItem) items.get(i);
                        // Title-only items such as TextItem are dropped.
                        if (!item.isTitleOnly()) {
                            tmpList.add(item);
                        }
                    }
                    curScreen.list = tmpList;
                }
                // The loaded list object is reused and now holds just the one screen.
                configItems.clear();
                configItems.add(curScreen);
            }
        } else if (configItems != null && action == ACTION_SAVE) {
            // 转换对象
            Config rootConf = new Config();
            rootConf.list = configItems;
            // 保存xml对象
            XmlObjectStore xmlStore = new XmlObjectStore();
            xmlStore.directory = configDir + "/";
            // Gives the store a ConfigFiles if it has none before config.xml is written.
            if (xmlStore.configFiles == null) {
                xmlStore.configFiles = new ConfigFiles();
            }
            xmlStore.save(configFileName, rootConf);
        }
        // Posted for both actions, but the main-thread half reports only loads.
        AppExecutor.getInstance().post(this);
    }
}
