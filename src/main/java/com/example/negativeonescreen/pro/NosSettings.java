/*
 * Reads the app's shared preferences into the running NegativeOneScreenService: which page
 * transformer to build, which notification features a new NotificationWatcher gets, and which
 * trigger views the service holds. loadFeatureConfig and initTrigger each clear the service fields
 * they own before rebuilding them, so calling one again after a preference change replaces the old
 * objects instead of adding to them. Feature settings are copied in only when a stored count, its
 * sign and the saved device info all pass their checks; otherwise the watcher keeps its defaults.
 */
package com.example.negativeonescreen.pro;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps no preference values of its own: every read goes to PrefsManager when the method runs, so
 * values changed since the last call are picked up.
 */
public final class NosSettings {
    /**
     * Service whose monitor, edgeTrigger, rightEdgeTrigger and floatingBall fields these methods
     * overwrite. It also acts as the floating ball's action handler and as both context and
     * listener for the edge touch views.
     */
    public NegativeOneScreenService service;

    public NosSettings(NegativeOneScreenService negativeOneScreenService) {
        this.service = negativeOneScreenService;
    }

    /**
     * Builds a new transformer instance on every call from the nos_animation preference. Because
     * the default value is "translation", callers must also handle a null result when the
     * preference was never set.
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
        // The new watcher is assigned to the service before any of its fields are filled in, so
        // until this method returns the service's watcher still holds NotificationWatcher's
        // defaults.
        this.service.monitor = null;
        NegativeOneScreenService negativeOneScreenService = this.service;
        NotificationWatcher featureConfig = new NotificationWatcher(this.service);
        negativeOneScreenService.monitor = featureConfig;
        String count = PrefsManager.getPrefs().getString("nos_count", null);
        // A missing or empty count leaves every feature at its NotificationWatcher default.
        if (!TextUtils.isEmpty(count)) {
            // A missing sign (null) never equals the computed value, so the features stay at their
            // defaults and the stored sign is left untouched.
            String sign = PrefsManager.getPrefs().getString("sign", null);
            // The stored sign has to match the hash of the decoded count
            if (DisplayUtils.computeSign(new String(Base64.decode(count, 0))).equals(sign)) {
                String info = PrefsManager.getPrefs().getString("info", null);
                // The eight values are joined with no separators, for example board "b1" and brand
                // "x" start the string as "b1x". The saved info must match it character for
                // character.
                StringBuilder deviceInfo = new StringBuilder().append(Build.BOARD).append(Build.BRAND).append(Build.DEVICE)
                        .append(Build.MANUFACTURER).append(Build.MODEL).append(Build.PRODUCT).append(Build.TYPE)
                        .append(Build.USER);
                // The features only apply when the saved device info matches this device
                if (info != null && info.equals(deviceInfo.toString())) {
                    // The remind settings are read only when notification_remind is true. When it
                    // is false, whitelist, remindWay and jumpKeywords keep their defaults.
                    featureConfig.remindEnabled = PrefsManager.getPrefs().getBoolean("notification_remind", false);
                    if (featureConfig.remindEnabled) {
                        featureConfig.whitelist = new StringSetStore().load("notification_whitelist");
                        featureConfig.remindWay = PrefsManager.getPrefs().getString("remind_way", "side_message");
                        if (PrefsManager.getPrefs().getBoolean("notification_auto_jump", false)) {
                            String keywords = PrefsManager.getPrefs().getString("jump_keywords", null);
                            if (keywords != null) {
                                // The split keeps spaces, so "code, otp" gives "code" and " otp".
                                // An empty stored string gives a single empty keyword.
                                featureConfig.jumpKeywords = keywords.split(",");
                            }
                        }
                    }
                    if (PrefsManager.getPrefs().getBoolean("scenario_mode", false)) {
                        // Scenarios are loaded only when scenario_mode is on, whatever
                        // notification_remind is.
                        featureConfig.scenarioMap = new ScenarioLoader().loadScenarios();
                    }
                    // Auto-copy and the blacklist apply whenever the checks pass, independent of
                    // notification_remind.
                    featureConfig.autoCopyVerifyCode = PrefsManager.getPrefs().getBoolean("auto_copy_verify_code", false);
                    featureConfig.blacklist = new StringSetStore().load("nos_blacklist");
                } else {
                    // Putting null removes the sign, so every later call fails the sign check
                    // until a new sign is stored. A device-info mismatch therefore turns the
                    // features off for later calls too, not just this one.
                    PrefsManager.edit().putString("sign", null).apply();
                }
            }
        }
    }

    /**
     * Rebuilds the trigger views from trigger_way. "none" leaves all three null, and
     * "suspension_ball" creates only the floating ball. Any other value creates edge touch views,
     * placed according to trigger_position.
     */
    public final void initTrigger() {
        NegativeOneScreenService negativeOneScreenService = this.service;
        // All three are cleared first so that a trigger from an earlier configuration cannot
        // survive a switch to another trigger way.
        negativeOneScreenService.edgeTrigger = null;
        negativeOneScreenService.rightEdgeTrigger = null;
        negativeOneScreenService.floatingBall = null;
        String triggerWay = PrefsManager.getPrefs().getString("trigger_way", "slide");
        if (!"none".equals(triggerWay)) {
            if ("suspension_ball".equals(triggerWay)) {
                FloatingBallView floatingBallView = new FloatingBallView(this.service);
                this.service.floatingBall = floatingBallView;
                floatingBallView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                floatingBallView.actions = this.service;
                floatingBallView.radius = PrefsManager.getPrefs().getInt("sb_radius", 45);
                // sb_alpha is a transparency percentage: 0 gives alpha 1.0, 30 gives 1 − 30/100 =
                // 0.7, and 100 gives 0.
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
                floatingBallView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // Returning here leaves both edge triggers null, so the ball is the only trigger.
                return;
            }
            // Every trigger_way other than "none" and "suspension_ball" reaches this point,
            // including names not listed below.
            boolean touchVisible = PrefsManager.getPrefs().getBoolean("touch_visible", true);
            int touchWidth = PrefsManager.getPrefs().getInt("touch_width", 3);
            int touchHeight = PrefsManager.getPrefs().getInt("touch_height", 10);
            int touchOffset = PrefsManager.getPrefs().getInt("touch_offset", 20);
            // slide sets only interceptTouches, second_slide sets both flags, and second_click
            // sets only holdToDrag. Any other way, such as click, sets neither.
            boolean interceptTouches = "slide".equals(triggerWay) || "second_slide".equals(triggerWay);
            boolean holdToDrag = "second_slide".equals(triggerWay) || "second_click".equals(triggerWay);
            String triggerPosition = PrefsManager.getPrefs().getString("trigger_position", "left");
            // top and bottom each create a single strip in edgeTrigger. left, right and both use
            // the side edges. Any other position creates no strip, leaving the service with no
            // trigger.
            if ("top".equals(triggerPosition)) {
                this.service.edgeTrigger = new EdgeTouchView(this.service, this.service, Gravity.TOP, touchVisible, touchWidth, touchHeight, touchOffset, interceptTouches, holdToDrag);
            } else if ("bottom".equals(triggerPosition)) {
                this.service.edgeTrigger = new EdgeTouchView(this.service, this.service, Gravity.BOTTOM, touchVisible, touchWidth, touchHeight, touchOffset, interceptTouches, holdToDrag);
            } else {
                // For "both" the two ifs both run, giving a left strip in edgeTrigger and a right
                // strip in rightEdgeTrigger. "right" on its own leaves edgeTrigger null.
                if ("both".equals(triggerPosition) || "left".equals(triggerPosition)) {
                    this.service.edgeTrigger = new EdgeTouchView(this.service, this.service, Gravity.LEFT, touchVisible, touchWidth, touchHeight, touchOffset, interceptTouches, holdToDrag);
                }
                if ("both".equals(triggerPosition) || "right".equals(triggerPosition)) {
                    this.service.rightEdgeTrigger = new EdgeTouchView(this.service, this.service, Gravity.RIGHT, touchVisible, touchWidth, touchHeight, touchOffset, interceptTouches, holdToDrag);
                }
            }
        }
    }
}
