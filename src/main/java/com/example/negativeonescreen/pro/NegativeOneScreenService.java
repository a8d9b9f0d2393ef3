/*
 * An accessibility service that owns a swipeable overlay of pages, the triggers that open it, and
 * the optional eye-protection and fullscreen-keeper windows. onCreate reads preferences into one
 * shared AppSettings object, builds the page container, adds every overlay window with the current
 * overlay type, then loads the pages asynchronously through a ConfigLoader that calls back
 * onConfigLoaded. Later preference changes go through onSharedPreferenceChanged, which updates the
 * matching view in place or rebuilds windows. Accessibility events move the floating ball above
 * the keyboard, track the foreground app for per-app actions and blacklist hiding, and pass
 * notifications to the watcher. Opening, closing and page switches meet in onPageChanged, which
 * keeps pageIndex in step with the container.
 */
package com.example.negativeonescreen.pro;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Page numbers seen by the container are one higher than list indexes: page 0 is the closed
 * position and page n shows pages.get(n - 1).
 */
public class NegativeOneScreenService extends AccessibilityService
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, ScreenController,
        PageController, ScreenListener, BallActions, EdgeController {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service is alive.
     */
    public static NegativeOneScreenService instance;
    public NegativeScreenLayout screenContainer;
    public EyeProtectionOverlay eyeProtectionView;
    public FloatingBallView floatingBall;
    public EdgeTouchView edgeTrigger;
    public EdgeTouchView rightEdgeTrigger;
    public AppSettings settings;
    public NotificationWatcher monitor;
    public AppWidgetHost widgetHost;
    /**
     * One view serves four modes: immersive, landscape lock, keep-screen-on and portrait pin. It
     * is created on first need and dropped only when a mode is turned off and its setter returns
     * false.
     */
    public ScreenKeeperView fullscreenView;
    public List<Object> pages;
    // -1 表示关闭
    public int pageIndex = -1;
    /**
     * When true, the next close of the pager saves the current pages and clears the flag.
     */
    public boolean reloadPending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Set first so any helper built below that reads the static instance already finds this
        // service.
        instance = this;
        NosSettings tool = new NosSettings(this);
        widgetHost = new ScreenWidgetHost(tool, this);
        widgetHost.startListening();
        tool.loadFeatureConfig();
        // Registered before the triggers and settings are built, so a change made during start-up
        // is still delivered.
        PrefsManager.getPrefs().registerOnSharedPreferenceChangeListener(this);
        tool.initTrigger();
        settings = new AppSettings();
        // These defaults must match the ones in onSharedPreferenceChanged (left, true, 500, false,
        // false, false). Otherwise a value would differ before and after its first change.
        settings.showPositionLeft = "left".equals(PrefsManager.getPrefs().getString("default_show_position", "left"));
        settings.gradientBackground = PrefsManager.getPrefs().getBoolean("nos_gradient_bg", true);
        settings.animationSpeed = PrefsManager.getPrefs().getInt("nos_speed", 500);
        settings.landscapeAutoClose = PrefsManager.getPrefs().getBoolean("nos_ls_auto_close", false);
        settings.closeOnAppChange = PrefsManager.getPrefs().getBoolean("nos_change_auto_close", false);
        settings.coverStatusBar = PrefsManager.getPrefs().getBoolean("nos_cover_status_bar", false);
        // The container gets the same AppSettings object, so changes through
        // screenContainer.config also show in settings and the other way round.
        screenContainer = new NegativeScreenLayout(this);
        screenContainer.config = settings;
        screenContainer.pageListener = this;
        screenContainer.setOnClickListener(this);
        screenContainer.setPageTransformer(NosSettings.createTransformer());
        // 显示悬浮窗
        updateLayoutType(DisplayUtils.getOverlayWindowType());
        // 加载配置数据
        reloadPages();
        ToastManager.getInstance().showLongRes(R.string.msg_nos_start);
    }

    /**
     * onPageChanged(0) closes the old pages, and may save them, before the list is dropped. pages
     * stays null until the loader calls onConfigLoaded through its listener.
     */
    private void reloadPages() {
        // On the first call from onCreate pages is still null, so this step does nothing and only
        // the loader runs.
        onPageChanged(0);
        pages = null;
        ConfigLoader loader = new ConfigLoader();
        loader.listener = this;
        loader.load();
    }

    /**
     * Replaces all container children with one layout per page, in list order. A null list leaves
     * the container empty. Each page takes the current rightToLeft as its direction.
     */
    @Override
    public void onConfigLoaded(List<Object> loadedPages) {
        pages = loadedPages;
        screenContainer.removeAllViews();
        if (pages != null) {
            for (int j = 0; j < pages.size(); j++) {
                // Each loaded entry is cast to ScreenPage, so the list must hold only ScreenPage
                // objects.
                BaseScrollLayout page = ((ScreenPage) pages.get(j)).getScreenLayout(screenContainer);
                page.setRightToLeft(settings.rightToLeft);
                screenContainer.addView(page);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The container is hidden before its window is removed, then the other overlays follow;
        // the listener is unregistered after them so no preference change rebuilds a window during
        // teardown.
        screenContainer.setVisibility(View.GONE);
        screenContainer.removeFromWindow();
        removeFloatingViews();
        if (eyeProtectionView != null) {
            eyeProtectionView.removeOverlay();
        }
        if (fullscreenView != null) {
            fullscreenView.detachFromWindow();
        }
        PrefsManager.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        widgetHost.stopListening();
        instance = null;
        ToastManager.getInstance().showLongRes(R.string.msg_nos_exit);
    }

    @Override
    public void onInterrupt() {
        // Both hooks only rebuild windows when the allowed overlay type has changed since they
        // were added.
        recheckLayoutType();
    }

    @Override
    protected void onServiceConnected() {
        recheckLayoutType();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // 处理悬浮球: 输入法弹出时上移, 收起时复位
        if (floatingBall != null) {
            // The ball is copied to a local so every step below works on the same view.
            FloatingBallView ball = floatingBall;
            InputMethodManager imm = (InputMethodManager) ball.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // 隐藏 API, 需通过反射获取输入法高度
                Method method = imm.getClass().getMethod("getInputMethodWindowVisibleHeight");
                method.setAccessible(true);
                int imeHeight = (Integer) method.invoke(imm);
                // A visible height of 100 pixels or less counts as no keyboard.
                if (imeHeight > 100) {
                    // Shift the ball only once per keyboard show (imeShift is 0) and only
                    // when its bottom edge is below the keyboard top. Example: screen 2000, y
                    // 1800, height 100, keyboard 600. The bottom is 1900, which is past 1400, so
                    // offset = 600 - (2000 - 1800 - 100) = 500 and y becomes 1300, putting the
                    // bottom at 1400.
                    if (ball.imeShift == 0 && ball.layoutParams.y + ball.layoutParams.height
                            > ball.getResources().getDisplayMetrics().heightPixels - imeHeight) {
                        ball.imeShift = imeHeight - (ball.getResources().getDisplayMetrics().heightPixels
                                - ball.layoutParams.y - ball.layoutParams.height);
                        ball.layoutParams.y -= ball.imeShift;
                        ball.windowManager.updateViewLayout(ball, ball.layoutParams);
                    }
                } else if (ball.imeShift != 0) {
                    ball.layoutParams.y += ball.imeShift;
                    ball.imeShift = 0;
                    ball.windowManager.updateViewLayout(ball, ball.layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 事件处理.
        NotificationWatcher watcher = monitor;
        // Every event type except notification-state changes is treated as a possible app switch.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            CharSequence packageName = event.getPackageName();
            // Events from the same app as last time, from the system UI, from any package whose
            // name contains "inputmethod", or from this app itself are ignored, so only real
            // foreground changes are counted.
            if (packageName != null && !packageName.equals(watcher.lastTicker)
                    && !"com.android.systemui".equals(packageName)
                    && !packageName.toString().contains("inputmethod")
                    && !watcher.service.getPackageName().equals(packageName)) {
                // This counter is what getAppLaunchCount returns.
                watcher.eventCount++;
                if (watcher.scenarioMap != null) {
                    ArrayList<ActionItem> list = watcher.scenarioMap.get(packageName);
                    if (list != null) {
                        // 首次切换到有配置的应用时, 记录原来的音量和亮度
                        if (watcher.scenarioActions == null) {
                            watcher.scenarioActions = new ArrayList<>();
                            AudioManager audioManager = (AudioManager) watcher.service.getSystemService(Context.AUDIO_SERVICE);
                            watcher.scenarioActions.add(new ActionItem(0, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                            try {
                                watcher.scenarioActions.add(new ActionItem(1, Settings.System.getInt(
                                        watcher.service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)));
                            } catch (Exception e) {
                                ToastManager.getInstance().showLong(e.getMessage());
                            }
                        }
                        watcher.applyActions(list);
                    } else if (watcher.scenarioMap.containsKey(watcher.lastTicker)) {
                        watcher.applyActions(watcher.scenarioActions);
                    }
                }
                // While landscape auto-close is on and the device is landscape, visibility is left
                // alone and lastTicker keeps the previous app.
                if (!watcher.service.settings.landscapeAutoClose
                        || watcher.service.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // Entering a blacklisted app hides all overlays; leaving one for an unlisted
                    // app shows them again; any other switch only closes the pager when
                    // closeOnAppChange is set.
                    if (watcher.blacklist != null && watcher.blacklist.contains(packageName)) {
                        watcher.service.setPanelVisible(false);
                    } else if (watcher.blacklist != null && watcher.blacklist.contains(watcher.lastTicker)) {
                        watcher.service.setPanelVisible(true);
                    } else if (watcher.service.settings.closeOnAppChange) {
                        watcher.service.closeScreenLayout();
                    }
                    watcher.lastTicker = packageName;
                }
            }
            return;
        }
        // Notification-state events without a Notification payload are dropped.
        if (event.getParcelableData() instanceof Notification) {
            watcher.onNotificationEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the container itself closes the pager.
        closeScreenLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The container reacts to the new configuration before the panel is hidden or shown.
        screenContainer.onConfigurationChanged(newConfig);
        // 横屏时自动关闭
        if (settings.landscapeAutoClose) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setPanelVisible(false);
            } else if (!(monitor.blacklist != null && monitor.blacklist.contains(monitor.lastTicker))) {
                setPanelVisible(true);
            }
        }
    }

    /**
     * Any trigger may be null. A failed ball removal is swallowed so the edge triggers are still
     * removed.
     */
    private void removeFloatingViews() {
        if (floatingBall != null) {
            try {
                // removeViewImmediate removes the ball's window synchronously rather than on a
                // later pass.
                floatingBall.windowManager.removeViewImmediate(floatingBall);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (edgeTrigger != null) {
            edgeTrigger.removeView();
        }
        if (rightEdgeTrigger != null) {
            rightEdgeTrigger.removeView();
        }
    }

    /**
     * Showing re-adds every overlay with the container's current window type. Hiding removes the
     * triggers and closes the pager, but the container window stays. An ongoing notification is
     * posted while hidden and cancelled when shown.
     */
    public void setPanelVisible(boolean show) {
        if (show) {
            updateLayoutType(screenContainer.layoutParams.type);
        } else {
            removeFloatingViews();
        }
        if (!show) {
            closeScreenLayout();
        }
        showNotification(!show);
    }

    private void recheckLayoutType() {
        // The type is read fresh each time; windows are only torn down and re-added when it
        // differs from the one the container was added with.
        int type = DisplayUtils.getOverlayWindowType();
        if (screenContainer.layoutParams.type != type) {
            removeFloatingViews();
            updateLayoutType(type);
        }
    }

    private ScreenKeeperView getFullscreenView() {
        // Creating the view also attaches its window, so callers can set a mode on it right away.
        if (fullscreenView == null) {
            fullscreenView = new ScreenKeeperView(this);
            fullscreenView.attachToWindow();
        }
        return fullscreenView;
    }

    private void updateLayoutType(int type) {
        // The container is removed before the triggers are shown and re-added after them, so it is
        // always added with the new type.
        screenContainer.removeFromWindow();
        if (rightEdgeTrigger != null) {
            rightEdgeTrigger.show(type);
        }
        if (edgeTrigger != null) {
            edgeTrigger.show(type);
        }
        if (floatingBall != null) {
            floatingBall.show(type);
        }
        screenContainer.addToWindow(type);
        if (fullscreenView != null) {
            // The fullscreen view is re-attached but not recreated, so its active modes carry
            // over.
            fullscreenView.attachToWindow();
        }
        if (eyeProtectionView != null) {
            // The eye overlay is removed and shown again last, making it the newest window added
            // in this pass.
            eyeProtectionView.removeOverlay();
            eyeProtectionView.showOverlay(type);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Keys are tried in a fixed order: service keys, container settings, ball, edge triggers,
        // eye colour, then the watcher. The first match returns.
        switch (key) {
            // A new feature config changes the pages, so the config is reloaded before the pages
            // are rebuilt.
            case "info":
                new NosSettings(this).loadFeatureConfig();
                reloadPages();
                return;
            // This key decides the overlay type, so windows are rebuilt only if the computed type
            // changed.
            case "highest_level":
                recheckLayoutType();
                return;
            // Pages are rebuilt so their icons are loaded again from the new pack.
            case "nos_iconpack":
                IconLoader.getInstance().setIconPack(sp.getString(key, null));
                reloadPages();
                return;
            // Old triggers are removed first, new ones are built, then updateLayoutType shows them
            // with the container's current type.
            case "trigger_way":
            case "trigger_position":
                removeFloatingViews();
                new NosSettings(this).initTrigger();
                updateLayoutType(screenContainer.layoutParams.type);
                return;
            case "nos_animation":
                screenContainer.setPageTransformer(NosSettings.createTransformer());
                return;
            default:
                // 先处理 ScreenContainer
                switch (key) {
                    case "nos_gradient_bg":
                        screenContainer.config.gradientBackground = sp.getBoolean(key, true);
                        return;
                    case "nos_speed":
                        screenContainer.config.animationSpeed = sp.getInt(key, 500);
                        return;
                    case "nos_cover_status_bar":
                        screenContainer.config.coverStatusBar = sp.getBoolean(key, false);
                        // Re-adding the container with its current type makes the new status-bar
                        // setting take effect at once.
                        screenContainer.addToWindow(screenContainer.layoutParams.type);
                        return;
                    case "nos_ls_auto_close":
                        screenContainer.config.landscapeAutoClose = sp.getBoolean(key, false);
                        return;
                    case "nos_change_auto_close":
                        screenContainer.config.closeOnAppChange = sp.getBoolean(key, false);
                        return;
                    case "default_show_position":
                        screenContainer.config.showPositionLeft = "left".equals(sp.getString(key, "left"));
                        return;
                    default:
                        break;
                }
                if (floatingBall != null) {
                    FloatingBallView ball = floatingBall;
                    switch (key) {
                        case "sb_self_define":
                            ball.useCustomIcon = sp.getBoolean(key, false);
                            // Turning custom icons on loads the saved icon name; turning them off
                            // restores the built-in ball image.
                            if (ball.useCustomIcon) {
                                IconLoader.getInstance().loadIcon(ball, ball.iconName);
                            } else {
                                ball.setImageResource(R.drawable.ic_ball);
                            }
                            return;
                        case "sb_bg_path":
                            ball.iconName = sp.getString(key, null);
                            if (ball.useCustomIcon) {
                                IconLoader.getInstance().loadIcon(ball, ball.iconName);
                            } else {
                                ball.setImageResource(R.drawable.ic_ball);
                            }
                            return;
                        case "sb_radius":
                            ball.radius = sp.getInt(key, 45);
                            // Showing the ball again with its own window type applies the new
                            // radius.
                            ball.show(ball.layoutParams.type);
                            return;
                        case "sb_alpha":
                            // The stored value is inverted: 100, the default, gives alpha 0 and 30
                            // gives 0.7.
                            ball.alpha = 1.0F - sp.getInt(key, 100) / 100.0F;
                            ball.setAlpha(ball.alpha);
                            return;
                        case "sb_vibrate":
                            ball.vibrateOnAction = sp.getBoolean(key, true);
                            return;
                        case "sb_breath_mode":
                            ball.autoFade = sp.getBoolean(key, false);
                            if (ball.autoFade) {
                                // The ball is its own Runnable; removing pending callbacks before
                                // posting keeps a single scheduled run.
                                ball.removeCallbacks(ball);
                                ball.post(ball);
                            }
                            return;
                        case "sb_breath_frequency":
                            ball.fadeInterval = sp.getInt(key, 2);
                            return;
                        case "sb_fade_out":
                            ball.hideOnIdle = sp.getBoolean(key, false);
                            return;
                        case "sb_wait_time":
                            ball.idleDelay = sp.getInt(key, 10);
                            return;
                        case "sb_single_click":
                            ball.tapAction = sp.getString(key, "back");
                            return;
                        case "sb_double_click":
                            ball.doubleTapAction = sp.getString(key, "none");
                            return;
                        case "sb_slide_left":
                            ball.flingLeftAction = sp.getString(key, "recent");
                            return;
                        case "sb_slide_right":
                            ball.flingRightAction = sp.getString(key, "open_nos");
                            return;
                        case "sb_slide_up":
                            ball.flingUpAction = sp.getString(key, "home");
                            return;
                        case "sb_slide_down":
                            ball.flingDownAction = sp.getString(key, "notification");
                            return;
                        default:
                            break;
                    }
                }
                // 两个触发区都会收到通知, 以后一个的结果为准
                boolean handled = false;
                if (rightEdgeTrigger != null) {
                    handled = rightEdgeTrigger.onPreferenceChanged(sp, key);
                }
                if (edgeTrigger != null) {
                    handled = edgeTrigger.onPreferenceChanged(sp, key);
                }
                if (handled) {
                    return;
                }
                if (eyeProtectionView != null && "eye_protection_color".equals(key)) {
                    // Only reached when neither edge trigger handled the key; the default colour
                    // is used if none is stored.
                    eyeProtectionView.setBackgroundColor(sp.getInt(key, 0x64000000));
                    return;
                }
                // 最后处理监听器
                monitor.onPreferenceChanged(sp, key);
        }
    }

    private void showNotification(boolean show) {
        // Notification id 1 is used both to post and to cancel, so only one such notification
        // exists.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (show) {
            Notification.Builder builder;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                builder = new Notification.Builder(this);
            } else {
                // From API 26 on a notification needs a channel; creating the same channel id
                // again updates it rather than adding a second one.
                NotificationChannel channel = new NotificationChannel("NegativeOneScreen", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
                builder = new Notification.Builder(this, "NegativeOneScreen");
            }
            // CLEAR_TOP, together with the extra action 0, is what IconClickActivity receives when
            // the notification is tapped.
            Intent intent = new Intent(this, IconClickActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("action", 0);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent. From API 31 on
            // the mutability flag is required; the intent is never filled in, so it is immutable.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, flags);
            builder.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.hint_service_on))
                    .setSmallIcon(R.drawable.ic_launcher).setOngoing(true).setContentIntent(contentIntent);
            // setOngoing(true) keeps the notification from being swiped away while the panel is
            // hidden.
            nm.notify(1, builder.build());
        } else {
            nm.cancel(1);
        }
    }

    @Override
    public final void onPinchOut() {
        showLayout();
    }

    @Override
    public final int getAppLaunchCount() {
        // Counts the app switches that passed the filter in onAccessibilityEvent.
        return monitor.eventCount;
    }

    @Override
    public final int getNotificationCount() {
        return monitor.notifyCount;
    }

    @Override
    public final AppWidgetHost getAppWidgetHost() {
        return widgetHost;
    }

    public final void showLayout() {
        // Pinching out opens a menu dialog centred over the container rather than a page.
        new ScreenMenuDialog(this).showAtGravity(screenContainer, Gravity.CENTER);
    }

    @Override
    public final void closeScreenLayout() {
        // An animated scroll to page 0 is how the pager closes; nothing happens when it is already
        // closed.
        if (screenContainer.isOpen()) {
            screenContainer.scrollToPage(0, true);
        }
    }

    @Override
    public final boolean isFullscreenLocked() {
        // Each getter reports false when the fullscreen view does not exist, so no getter creates
        // it.
        return fullscreenView != null && fullscreenView.landscape;
    }

    @Override
    public final boolean isKeepScreenOn() {
        return fullscreenView != null && fullscreenView.getKeepScreenOn();
    }

    @Override
    public final boolean isFullscreenPinned() {
        return fullscreenView != null && fullscreenView.portrait;
    }

    @Override
    public final void lockScreen() {
        // Lock order: the accessibility action on API 28+ when this service is enabled, then root
        // power keyevent 26, then device-admin lockNow, otherwise a hint.
        boolean serviceEnabled = new AccessChecker(this).isServiceEnabled(NegativeOneScreenService.class.getSimpleName());
        // The accessibility lock action is tried only on API 28 and up and only when the checker
        // reports this service as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && serviceEnabled) {
            performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
        } else if (ShellCommand.isRootAvailable()) {
            ShellCommand.execute("input keyevent 26");
        } else {
            DeviceAdminHelper helper = new DeviceAdminHelper(this);
            if (helper.isActivated()) {
                helper.devicePolicy.lockNow();
            } else {
                // On API 28 and up the toast reports that locking failed; below that it hints to
                // activate device admin.
                ToastManager.getInstance().showLongRes(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? R.string.err_cannot_lock_screen : R.string.hint_device_admin);
            }
        }
    }

    @Override
    public final void doGlobalAction(int action) {
        performGlobalAction(action);
    }

    @Override
    public final void onPageChanged(int page) {
        // Opening a page only notifies its items when the page differs from the last one, so
        // repeated reports for the same page are ignored. Example: page 2 notifies pages.get(1)
        // and sets pageIndex to 2.
        if (page > 0 && pageIndex != page) {
            pageIndex = page;
            ((ScreenPage) pages.get(page - 1)).notifyItemsAttached();
        } else if (page == 0 && pages != null) {
            pageIndex = -1;
            // Page 0 means closed: every page gets onClose, from the last to the first, and
            // pageIndex goes back to -1.
            for (int i = pages.size() - 1; i >= 0; i--) {
                ((ScreenPage) pages.get(i)).onClose();
            }
            // The save happens after the pages are closed, so what is written is their closed
            // state.
            if (reloadPending) {
                reloadPending = false;
                new ConfigLoader().save(pages);
            }
        }
    }

    @Override
    public final void forwardTouch(MotionEvent event) {
        screenContainer.onTouchEvent(event);
    }

    @Override
    public final boolean isFullscreenMode() {
        return fullscreenView != null && fullscreenView.immersive;
    }

    @Override
    public final boolean isReversed() {
        return settings.showPositionLeft;
    }

    @Override
    public final void setSide(boolean left) {
        // Pages are only told when the side actually flips, but the container is prepared on every
        // call.
        if (settings.rightToLeft != left) {
            settings.rightToLeft = left;
            // 通知所有Scene
            if (pages != null) {
                for (int i = pages.size() - 1; i >= 0; i--) {
                    ((ScreenPage) pages.get(i)).screenLayout.setRightToLeft(left);
                }
            }
        }
        screenContainer.prepare();
    }

    @Override
    public final void onTap() {
        // A tap on a trigger opens the first page without changing the side.
        screenContainer.scrollToPage(1, true);
    }

    @Override
    public final void onPinchIn() {
        if (screenContainer.getChildCount() > 0) {
            // 有页面
            int pageNo = Math.max(0, screenContainer.getCurrentPage() - 1);
            ScreenPage page = (ScreenPage) pages.get(pageNo);
            if (page.screenLayout.hasDecorator()) {
                page.screenLayout.setDecorator(null);
                ToastManager.getInstance().showLongRes(R.string.hint_child_page_closed);
            }
        }
    }

    @Override
    public final void openLeftNos() {
        // The side is set before scrolling so the page opens from the chosen edge.
        setSide(true);
        screenContainer.scrollToPage(1, true);
    }

    @Override
    public final void openRightNos() {
        setSide(false);
        screenContainer.scrollToPage(1, true);
    }

    @Override
    public final boolean isEyeProtectionOn() {
        // The overlay exists only while eye protection is on, so a null check is the state.
        return eyeProtectionView != null;
    }

    @Override
    public final void setFullscreenEnabled(boolean enabled) {
        // Enabling is a no-op when already on. Disabling asks the view to drop immersive mode; a
        // false result means the view is no longer needed, so it is detached and the field
        // cleared.
        if (enabled && !isFullscreenMode()) {
            getFullscreenView().setImmersive(true);
        } else if (!enabled && isFullscreenMode()
                && !fullscreenView.setImmersive(false)) {
            fullscreenView.detachFromWindow();
            fullscreenView = null;
        }
    }

    @Override
    public final void setEyeProtection(boolean enabled) {
        if (enabled && !isEyeProtectionOn()) {
            eyeProtectionView = new EyeProtectionOverlay(this);
            // The overlay uses the container's window type so it matches the other overlays.
            eyeProtectionView.showOverlay(instance.screenContainer.layoutParams.type);
        } else if (!enabled && isEyeProtectionOn()) {
            eyeProtectionView.removeOverlay();
            eyeProtectionView = null;
        }
    }

    @Override
    public final void setFullscreenLocked(boolean enabled) {
        // Same pattern as setFullscreenEnabled, for the landscape mode of the shared fullscreen
        // view.
        if (enabled && !isFullscreenLocked()) {
            getFullscreenView().setLandscape(true);
        } else if (!enabled && isFullscreenLocked() && !fullscreenView.setLandscape(false)) {
            fullscreenView.detachFromWindow();
            fullscreenView = null;
        }
    }

    @Override
    public final void setKeepScreenOn(boolean enabled) {
        // Same pattern for keep-screen-on; a false result from keepScreenOnWindow(false) detaches
        // and drops the shared view.
        if (enabled && !isKeepScreenOn()) {
            getFullscreenView().keepScreenOnWindow(true);
        } else if (!enabled && isKeepScreenOn() && !fullscreenView.keepScreenOnWindow(false)) {
            fullscreenView.detachFromWindow();
            fullscreenView = null;
        }
    }

    @Override
    public final void setFullscreenPinned(boolean enabled) {
        // Same pattern for the portrait pin; turning the last active mode off detaches the shared
        // view.
        if (enabled && !isFullscreenPinned()) {
            getFullscreenView().setPortrait(true);
        } else if (!enabled && isFullscreenPinned() && !fullscreenView.setPortrait(false)) {
            fullscreenView.detachFromWindow();
            fullscreenView = null;
        }
    }
}
