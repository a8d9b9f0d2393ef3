package com.example.negativeonescreen.pro;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

public final class NosSettings {
    public NegativeOneScreenService service;

    public NosSettings(NegativeOneScreenService negativeOneScreenService) {
        this.service = negativeOneScreenService;
    }

    /**
     * Reads "nos_animation" on every call and returns a new instance each time.
     */
    public static PageTransformer createTransformer() {
        switch (PrefsManager.getPrefs().getString("nos_animation", "translation")) {
            case "stack":
                return new StackTransformer();
            case "stack_scale":
                return new StackScaleTransformer();
            case "scale":
                return new ScaleTransformer();
            case "page":
                return new PageFlipTransformer();
            case "turn_table":
                return new TurnTableTransformer();
            case "rotation":
                return new RotationTransformer();
            case "compress":
                return new CompressTransformer();
            case "up":
                return new UpTransformer();
            case "out_cube":
                return new OutCubeTransformer();
            case "in_cube":
                return new InCubeTransformer();
            default:
                // "translation" and unknown values have no transformer
                return null;
        }
    }

    public final void loadFeatureConfig() {
        // The old config is dropped and a default one installed before any check. If a check
        // fails, the service keeps the defaults.
        this.service.monitor = null;
        NegativeOneScreenService negativeOneScreenService = this.service;
        NotificationWatcher featureConfig = new NotificationWatcher(this.service);
        negativeOneScreenService.monitor = featureConfig;
        String count = PrefsManager.getPrefs().getString("nos_count", null);
        // A missing or empty count leaves every feature at its NotificationWatcher default.
        if (!TextUtils.isEmpty(count)) {
            // A null sign never equals the hash, so the features stay off.
            String sign = PrefsManager.getPrefs().getString("sign", null);
            // The stored sign has to match the hash of the decoded count
            if (DisplayUtils.computeSign(new String(Base64.decode(count, 0))).equals(sign)) {
                String info = PrefsManager.getPrefs().getString("info", null);
                // The Build fields are joined with no separator. The stored "info" must match this
                // exact string.
                StringBuilder deviceInfo = new StringBuilder().append(Build.BOARD).append(Build.BRAND).append(Build.DEVICE)
                        .append(Build.MANUFACTURER).append(Build.MODEL).append(Build.PRODUCT).append(Build.TYPE)
                        .append(Build.USER);
                // The features only apply when the saved device info matches this device
                if (info != null && info.equals(deviceInfo.toString())) {
                    featureConfig.remindEnabled = PrefsManager.getPrefs().getBoolean("notification_remind", false);
                    // The whitelist, remind way and jump keywords are only loaded while
                    // notification_remind is on.
                    if (featureConfig.remindEnabled) {
                        featureConfig.whitelist = new StringSetStore().load("notification_whitelist");
                        featureConfig.remindWay = PrefsManager.getPrefs().getString("remind_way", "side_message");
                        if (PrefsManager.getPrefs().getBoolean("notification_auto_jump", false)) {
                            String keywords = PrefsManager.getPrefs().getString("jump_keywords", null);
                            if (keywords != null) {
                                // "a,b" gives ["a", "b"]. String.split drops trailing empty parts,
                                // so "a,," gives ["a"] and "" gives [""].
                                featureConfig.jumpKeywords = keywords.split(",");
                            }
                        }
                    }
                    if (PrefsManager.getPrefs().getBoolean("scenario_mode", false)) {
                        featureConfig.scenarioMap = new ScenarioLoader().loadScenarios();
                    }
                    featureConfig.autoCopyVerifyCode = PrefsManager.getPrefs().getBoolean("auto_copy_verify_code", false);
                    featureConfig.blacklist = new StringSetStore().load("nos_blacklist");
                } else {
                    // Clearing the sign makes the sign check fail on later loads until a new sign
                    // is stored.
                    PrefsManager.edit().putString("sign", null).apply();
                }
            }
        }
    }

    /**
     * All three trigger views are cleared first, so only the views of the current mode stay set.
     * "none" leaves all of them null.
     */
    public final void initTrigger() {
        NegativeOneScreenService negativeOneScreenService = this.service;
        negativeOneScreenService.edgeTrigger = null;
        negativeOneScreenService.cornerTrigger = null;
        negativeOneScreenService.statusBarTrigger = null;
        String string = PrefsManager.getPrefs().getString("trigger_way", "slide");
        if (!"none".equals(string)) {
            if ("suspension_ball".equals(string)) {
                NegativeOneScreenService negativeOneScreenService2 = this.service;
                FloatingBallView floatingBallView = new FloatingBallView(this.service);
                negativeOneScreenService2.statusBarTrigger = floatingBallView;
                floatingBallView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                floatingBallView.actions = this.service;
                floatingBallView.radius = PrefsManager.getPrefs().getInt("sb_radius", 45);
                // sb_alpha is a transparency percentage. 0 gives alpha 1.0 and 30 gives 0.7.
                floatingBallView.alpha = 1.0f - (((float) PrefsManager.getPrefs().getInt("sb_alpha", 0)) / 100.0f);
                floatingBallView.useCustomIcon = PrefsManager.getPrefs().getBoolean("sb_self_define", false);
                floatingBallView.iconName = PrefsManager.getPrefs().getString("sb_bg_path", null);
                floatingBallView.vibrateOnAction = PrefsManager.getPrefs().getBoolean("sb_vibrate", true);
                floatingBallView.autoFade = PrefsManager.getPrefs().getBoolean("sb_breath_mode", false);
                floatingBallView.fadeInterval = PrefsManager.getPrefs().getInt("sb_breath_frequency", 2);
                floatingBallView.hideOnIdle = PrefsManager.getPrefs().getBoolean("sb_fade_out", false);
                floatingBallView.idleDelay = PrefsManager.getPrefs().getInt("sb_wait_time", 10);
                floatingBallView.tapAction = PrefsManager.getPrefs().getString("sb_single_click", "back");
                floatingBallView.doubleTapAction = PrefsManager.getPrefs().getString("sb_double_click", "none");
                floatingBallView.flingLeftAction = PrefsManager.getPrefs().getString("sb_slide_left", "right_open_nos");
                floatingBallView.flingRightAction = PrefsManager.getPrefs().getString("sb_slide_right", "left_open_nos");
                floatingBallView.flingUpAction = PrefsManager.getPrefs().getString("sb_slide_up", "home");
                floatingBallView.flingDownAction = PrefsManager.getPrefs().getString("sb_slide_down", "notification");
                floatingBallView.xRatio = PrefsManager.getPrefs().getFloat("sb_v_width_ratio", 0.5f);
                floatingBallView.yRatio = PrefsManager.getPrefs().getFloat("sb_v_height_ratio", 0.5f);
                // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO.
                floatingBallView.setImportantForAccessibility(2);
                return;
            }
            boolean z2 = PrefsManager.getPrefs().getBoolean("touch_visible", true);
            int i = PrefsManager.getPrefs().getInt("touch_width", 3);
            int i2 = PrefsManager.getPrefs().getInt("touch_height", 10);
            int i3 = PrefsManager.getPrefs().getInt("touch_offset", 20);
            // "slide" gives (true, false), "second_slide" (true, true) and "second_click" (false,
            // true). Any other mode gives (false, false).
            boolean z3 = "slide".equals(string) || "second_slide".equals(string);
            boolean z4 = "second_slide".equals(string) || "second_click".equals(string);
            String string2 = PrefsManager.getPrefs().getString("trigger_position", "left");
            if ("top".equals(string2)) {
                NegativeOneScreenService negativeOneScreenService3 = this.service;
                // 48, 80, 3 and 5 are the Gravity.TOP, BOTTOM, LEFT and RIGHT values.
                this.service.edgeTrigger = new EdgeTouchView(this.service, negativeOneScreenService3, 48, z2, i, i2, i3, z3, z4);
            } else if ("bottom".equals(string2)) {
                NegativeOneScreenService negativeOneScreenService4 = this.service;
                this.service.edgeTrigger = new EdgeTouchView(this.service, negativeOneScreenService4, 80, z2, i, i2, i3, z3, z4);
            } else {
                // "both" fills both fields. A position outside top, bottom, both, left and right
                // creates no touch view.
                if ("both".equals(string2) || "left".equals(string2)) {
                    NegativeOneScreenService negativeOneScreenService5 = this.service;
                    this.service.edgeTrigger = new EdgeTouchView(this.service, negativeOneScreenService5, 3, z2, i, i2, i3, z3, z4);
                }
                if ("both".equals(string2) || "right".equals(string2)) {
                    NegativeOneScreenService negativeOneScreenService6 = this.service;
                    this.service.cornerTrigger = new EdgeTouchView(this.service, negativeOneScreenService6, 5, z2, i, i2, i3, z3, z4);
                }
            }
        }
    }
}
