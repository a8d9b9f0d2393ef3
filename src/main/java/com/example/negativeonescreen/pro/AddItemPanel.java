/*
 * Builds the add-item popup, a two-column grid of 22 item kinds, and routes every created item
 * through addItem to the external listener. The constructor decides once whether the extra kinds
 * (positions 11 to 21) are unlocked; the result stays in trusted for the life of the panel. Cell
 * clicks arrive in onClick keyed by the position tag. Simple kinds are built inline; others open a
 * picker dialog or activity whose listener class holds this panel and later calls addItem. On each
 * call, addItem checks the signing-certificate fingerprint of the app's own package before
 * forwarding the item.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import com.example.xf.negativeonescreen.pro.nositem.ActionBar;
import com.example.xf.negativeonescreen.pro.nositem.AppDrawer;
import com.example.xf.negativeonescreen.pro.nositem.Battery;
import com.example.xf.negativeonescreen.pro.nositem.Brightness;
import com.example.xf.negativeonescreen.pro.nositem.Folder;
import com.example.xf.negativeonescreen.pro.nositem.ImageCube;
import com.example.xf.negativeonescreen.pro.nositem.Note;
import com.example.xf.negativeonescreen.pro.nositem.OneSentence;
import com.example.xf.negativeonescreen.pro.nositem.RecentApp;
import com.example.xf.negativeonescreen.pro.nositem.Text;
import com.example.xf.negativeonescreen.pro.nositem.Volumn;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;

public final class AddItemPanel extends PopupDialog implements View.OnClickListener {

    /**
     * The anchor view. Pickers are shown centred on it, and its root view is hidden while an image
     * picker or permission screen is open.
     */
    View hostView;
    private Context context;

    // true when the stored sign matches and was saved for this device
    boolean trusted;

    /**
     * Receives each accepted item. While it is null, addItem does nothing at all, not even the
     * fingerprint check.
     */
    public OnItemAddListener listener;

    public AddItemPanel(View anchorView) {
        super(anchorView.getContext());
        this.hostView = anchorView;
        this.context = anchorView.getContext();
        // A missing or empty "nos_count" leaves trusted false and touches no preferences.
        String str = PrefsManager.getPrefs().getString("nos_count", null);
        if (!TextUtils.isEmpty(str)) {
            String sign = PrefsManager.getPrefs().getString("sign", null);
            // Flag 0 is Base64.DEFAULT. If the stored sign is null, equals just returns false and
            // the device check is skipped.
            String sign2 = DisplayUtils.computeSign(new String(Base64.decode(str, 0)));
            if (sign2.equals(sign)) {
                String str3 = PrefsManager.getPrefs().getString("info", null);
                // The device string joins eight Build fields with no separator, and the stored
                // "info" must match it exactly.
                StringBuilder device_str = new StringBuilder();
                device_str.append(Build.BOARD);
                device_str.append(Build.BRAND);
                device_str.append(Build.DEVICE);
                device_str.append(Build.MANUFACTURER);
                device_str.append(Build.MODEL);
                device_str.append(Build.PRODUCT);
                device_str.append(Build.TYPE);
                device_str.append(Build.USER);
                if (str3 != null && str3.equals(device_str.toString())) {
                    this.trusted = true;
                } else {
                    // Putting null removes the stored sign, so later constructions fail the equals
                    // check above until sign is written again.
                    SharedPreferences.Editor edit = PrefsManager.edit();
                    edit.putString("sign", null).apply();
                }
            }
        }
        // Two columns. The adapter supplies 22 cells, and each cell sends its clicks back to this
        // panel.
        RecyclerView rcv = (RecyclerView) inflateView(R.layout.add_item_list);
        rcv.setLayoutManager(new GridLayoutManager(context, 2));
        rcv.setAdapter(new ItemAdapter(this));
        addContentView(rcv);
    }

    /**
     * Every created item passes through here, whether it comes from onClick or from any picker
     * listener.
     */
    public final void addItem(ScreenItem item) {
        if (this.listener != null) {
            try {
                // Takes the first signature of this app's own package, parses it as an X.509
                // certificate and hashes its encoded form with SHA-1.
                Signature[] signatureArr = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                final byte[] digest =
                        MessageDigest.getInstance("SHA1").digest(CertificateFactory
                                .getInstance("X509")
                                .generateCertificate(
                                        new ByteArrayInputStream((signatureArr[0]).toByteArray()))
                                .getEncoded());
                // Each of the 20 digest bytes becomes two uppercase hex digits, joined by colons
                // into 59 characters. toHexString sign-extends, so byte -93 gives "ffffffa3",
                // which is cut to "a3", while byte 5 gives "5", padded to "05". Both are then
                // upper-cased.
                StringBuilder builder = new StringBuilder(digest.length * 2);
                for (int i = 0; i < digest.length; i++) {
                    int b = digest[i];
                    final String substring = Integer.toHexString(b);
                    final int length = substring.length();
                    final String substring2;
                    if (length == 1) {
                        substring2 = "0".concat(String.valueOf(substring));
                    } else if (length > 2) {
                        substring2 = substring.substring(length - 2, length);
                    } else {
                        substring2 = substring;
                    }
                    builder.append(substring2.toUpperCase());
                    if (i < digest.length - 1) {
                        builder.append(':');
                    }
                }
                // the item is added only under the expected signing certificate, or when unlocked
                if ("03:D7:A7:F4:9D:13:EF:91:E4:5B:E0:EC:5F:96:2C:D2:1F:B7:31:90".equals(builder.toString())
                        && !item.isTitleOnly() || this.trusted) {
                    // Reached when the fingerprint matches and the item is not title-only, or when
                    // trusted is set. Because && binds tighter than ||, trusted alone is enough,
                    // and a title-only item needs trusted.
                    listener.addItem(item);
                }
            } catch (Exception e) {
                // Any failure is printed and the item is dropped without further notice. Causes
                // include package lookup, a missing SHA1 or X509 provider, and certificate
                // parsing.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The grid is closed before any follow-up dialog or screen opens.
        this.dismiss();
        // The tag is the adapter position set in ItemAdapter.onBindViewHolder. Positions 0–10 are open to
        // everyone, and 11–21 require trusted.
        int position = (Integer) v.getTag();
        switch (position) {
            case 0:
                AppPickerDialog appPickerDialog = new AppPickerDialog(context);
                appPickerDialog.listener = new AppPickListener(this);
                appPickerDialog.showAtGravity(hostView, Gravity.CENTER);
                break;
            case 1:
                // Positions 1, 3, 4, 5 and 6 open ShortcutEditDialog with types 0 to 4.
                // ActionPickListener turns these into App, Website, Contact, File and Shell items.
                openPicker(0);
                break;
            case 2:
                ShortcutMenu shortcutMenu = new ShortcutMenu(context);
                shortcutMenu.listener = new ShortcutPickListener(this);
                shortcutMenu.showAtGravity(hostView, Gravity.CENTER);
                break;
            case 3:
                openPicker(1);
                break;
            case 4:
                openPicker(2);
                break;
            case 5:
                openPicker(3);
                break;
            case 6:
                openPicker(4);
                break;
            case 7:
                // The listener is stored on the ActivityLauncher singleton before the launch with
                // request code 0. That way ImagePickListener gets the result, adds the Image and
                // shows the root view again.
                ActivityLauncher.getInstance().launchHelper = new ImagePickListener(this);
                ActivityLauncher.launchIntent(context,
                        new Intent(context, ImagePickerActivity.class), 0);
                hostView.getRootView().setVisibility(View.GONE);
                break;
            case 8:
                WidgetPickerDialog dialog = new WidgetPickerDialog(context);
                dialog.listener = new WidgetPickListener(this);
                dialog.showAtGravity(hostView, Gravity.CENTER);
                break;
            case 9:
                Folder folder = new Folder();
                folder.name = context.getString(R.string.item_folder);
                folder.showTitle = true;
                addItem(folder);
                break;
            case 10:
                ActionBar actionBar = new ActionBar();
                actionBar.name = context.getString(R.string.item_action_bar);
                addItem(actionBar);
                break;
            default:
                // Locked cells are only dimmed by ItemAdapter, so their clicks still arrive here.
                // They show a fixed Base64-encoded toast message and return without adding
                // anything.
                if (!this.trusted) {
                    ToastManager.getInstance()
                            .showLong(
                                    new String(Base64.decode("5oKo6L+Y5rKh5pyJ6Kej6ZSB6auY57qn54mILCDor7fliLDjgJDlhbPkuo7jgJHkuK3ngrnlh7vojrflj5Y=", Base64.DEFAULT)));
                    return;
                }
                switch (position) {
                    case 11:
                        Text textItem = new Text();
                        textItem.name = context.getString(R.string.item_text);
                        textItem.content = context.getString(R.string.default_text_content);
                        addItem(textItem);
                        break;
                    case 12:
                        OneSentence oneSentence = new OneSentence();
                        oneSentence.name = context.getString(R.string.item_one_sentence);
                        oneSentence.showTitle = true;
                        addItem(oneSentence);
                        break;
                    case 13:
                        Note note = new Note();
                        note.name = context.getString(R.string.item_note);
                        note.showTitle = true;
                        note.content = context.getString(R.string.default_note_content);
                        addItem(note);
                        break;
                    case 14:
                        ImageCube imageCube = new ImageCube();
                        imageCube.name = context.getString(R.string.item_image_cube);
                        // These five insets are used for images, battery, volume, brightness and
                        // widgets as well.
                        imageCube.leftInset = 5;
                        imageCube.topInset = 5;
                        imageCube.rightInset = 5;
                        imageCube.bottomInset = 5;
                        addItem(imageCube);
                        break;
                    case 15:
                        AppDrawer drawer = new AppDrawer();
                        drawer.name = context.getString(R.string.item_app_drawer);
                        addItem(drawer);
                        break;
                    case 16:
                        Battery battery = new Battery();
                        battery.name = context.getString(R.string.item_battery);
                        battery.showTitle = true;
                        battery.leftInset = 5;
                        battery.topInset = 5;
                        battery.rightInset = 5;
                        battery.bottomInset = 5;
                        addItem(battery);
                        break;
                    case 17:
                        Volumn volumn = new Volumn();
                        volumn.name = context.getString(R.string.item_volume);
                        volumn.showTitle = true;
                        volumn.leftInset = 5;
                        volumn.topInset = 5;
                        volumn.rightInset = 5;
                        volumn.bottomInset = 5;
                        addItem(volumn);
                        break;
                    case 18:
                        AccessChecker checker = new AccessChecker(context);
                        // Without the write-settings permission, this click only requests it and
                        // hides the root view. No Brightness item is added on this path.
                        if (checker.canWriteSettings()) {
                            Brightness brightness = new Brightness();
                            brightness.name = context.getString(R.string.item_brightness);
                            brightness.showTitle = true;
                            brightness.leftInset = 5;
                            brightness.topInset = 5;
                            brightness.rightInset = 5;
                            brightness.bottomInset = 5;
                            addItem(brightness);
                        } else {
                            checker.requestWriteSettings();
                            hostView.getRootView().setVisibility(View.GONE);
                        }
                        break;
                    case 19:
                        checker = new AccessChecker(context);
                        // Recent apps (19) and the usage stats dialog (21) both need usage-stats
                        // access. Without it they request access and hide the root view instead.
                        if (checker.hasUsageStatsPermission()) {
                            RecentApp recentApp = new RecentApp();
                            recentApp.name = context.getString(R.string.item_recent_apps);
                            recentApp.showTitle = true;
                            addItem(recentApp);
                        } else {
                            checker.requestUsageStatsPermission();
                            hostView.getRootView().setVisibility(View.GONE);
                        }
                        break;
                    case 20:
                        ToggleGridPopup toggleGridPopup = new ToggleGridPopup(context);
                        // The toggle grid hands back a ToggleBase, which ItemResultListener passes
                        // unchanged to addItem.
                        toggleGridPopup.listener = new ItemResultListener(this);
                        toggleGridPopup.showAtGravity(hostView, Gravity.CENTER);
                        break;
                    case 21:
                        checker = new AccessChecker(context);
                        if (checker.hasUsageStatsPermission()) {
                            UsageStatsDialog usageStatsDialog = new UsageStatsDialog(context);
                            // The usage stats dialog hands back a TextItem through
                            // BasicItemListener.
                            usageStatsDialog.clickListener = new BasicItemListener(this);
                            usageStatsDialog.showAtGravity(hostView, Gravity.CENTER);
                        } else {
                            checker.requestUsageStatsPermission();
                            hostView.getRootView().setVisibility(View.GONE);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The dialog gets the type, and ActionPickListener.onSave receives it again. reset is called
     * before showing, and what it returns is the dialog that is shown.
     */
    private void openPicker(int type) {
        ShortcutEditDialog shortcutEditDialog = new ShortcutEditDialog(context, type);
        shortcutEditDialog.listener = new ActionPickListener(this);
        shortcutEditDialog.reset().showAtGravity(hostView, Gravity.CENTER);
    }
}
