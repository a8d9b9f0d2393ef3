/*
 * Edits one launcher shortcut of a given type: a label, a main input (package, URL, phone number,
 * file path or command, per its hints), a class name for apps, and an optional picked image. Pick
 * buttons fill the inputs through AppPickCallback, FilePickCallback or the contacts picker, and
 * the icon through ImagePickerActivity. Both activity results return to onActivityResult by
 * request code, 0 for contacts and 1 for images, and launching either picker hides the root view
 * until that result arrives. Save validates the inputs and hands every field to a
 * ShortcutSaveListener.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 快捷方式编辑对话框。
 */
public final class ShortcutEditDialog extends PopupDialog implements View.OnClickListener, DialogClickListener, ActivityResultListener {
    /**
     * type runs from 0 to 4 (app, website, contact, file, shell, as ActionPickListener reads it) and
     * selects the hints, buttons, validation, default icon and button actions.
     */
    private final int TYPE_APP = 0;
    /**
     * These constants label cases in onButtonClick; the other types are matched by bare number.
     */
    private final int TYPE_CONTACT = 2;
    private int type;
    private ImageView ivIcon;
    /**
     * Package-private so that AppPickCallback and FilePickCallback can fill them directly.
     */
    EditText nameInput;
    EditText packageInput;
    EditText activityInput;
    ShortcutSaveListener listener;
    /**
     * The image picked through ImagePickerActivity. When set, it takes precedence over the type's
     * default icon and is passed to onSave; reset clears it.
     */
    private String imagePath;

    public ShortcutEditDialog(Context context, int type) {
        super(context);
        this.type = type;
        View view = inflateView(R.layout.dialog_shortcut);
        ivIcon = (ImageView) view.findViewById(R.id.icon);
        nameInput = (EditText) view.findViewById(R.id.name);
        packageInput = (EditText) view.findViewById(R.id.input1);
        activityInput = (EditText) view.findViewById(R.id.input2);
        ivIcon.setOnClickListener(this);
        // Only type 0 shows the class-name input. Types 0, 2 and 3 get a pick button, types 0 and
        // 4 a neutral button, and every type a save button.
        switch (type) {
            case 0:
                packageInput.setHint(R.string.hint_shortcut_app_package);
                activityInput.setVisibility(View.VISIBLE);
                setNeutralButton(R.string.dialog_delete, this);
                setPositiveButton(R.string.dialog_pick, this);
                break;
            case 1:
                packageInput.setHint(R.string.hint_shortcut_url);
                break;
            case 2:
                nameInput.setHint(R.string.hint_contact_desc);
                packageInput.setHint(R.string.hint_contact_number);
                setPositiveButton(R.string.dialog_pick, this);
                break;
            case 3:
                packageInput.setHint(R.string.hint_shortcut_file);
                setPositiveButton(R.string.dialog_pick, this);
                break;
            case 4:
                packageInput.setHint(R.string.hint_command);
                setNeutralButton(R.string.dialog_delete, this);
                break;
            default:
                break;
        }
        setImeFocusable(true);
        setNegativeButton(R.string.dialog_save, this);
        addContentView(view);
    }

    /**
     * Returns false after a type-specific toast when the main input is empty, and type 0 also
     * needs a class name; for the other types any non-empty text passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(packageInput.getText())) {
            switch (type) {
                case 0:
                    ToastManager.getInstance().showLongRes(R.string.msg_shortcut_app_pkg_blank);
                    break;
                case 1:
                    ToastManager.getInstance().showLongRes(R.string.msg_shortcut_url_blank);
                    break;
                case 2:
                    ToastManager.getInstance().showLongRes(R.string.msg_contact_number_blank);
                    break;
                case 3:
                    ToastManager.getInstance().showLongRes(R.string.msg_shortcut_file_blank);
                    break;
                case 4:
                    ToastManager.getInstance().showLongRes(R.string.msg_command_blank);
                    break;
                default:
                    break;
            }
            return false;
        } else {
            if (type == 0 && TextUtils.isEmpty(activityInput.getText())) {
                ToastManager.getInstance().showLongRes(R.string.msg_shortcut_no_activity);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * For type 0 the icon is loaded from the typed package name, so it must be refreshed after
     * that input changes, as AppPickCallback does.
     */
    final void refreshIcon() {
        if (!TextUtils.isEmpty(imagePath)) {
            IconLoader.getInstance().loadIcon(ivIcon, imagePath);
        } else {
            switch (type) {
                case 0:
                    IconLoader.getInstance().loadIcon(ivIcon, packageInput.getText().toString());
                    break;
                case 1:
                    ivIcon.setImageResource(R.drawable.ic_web);
                    break;
                case 2:
                    ivIcon.setImageResource(R.drawable.ic_call_black_24dp);
                    break;
                case 3:
                    ivIcon.setImageResource(R.drawable.ic_object);
                    break;
                case 4:
                    ivIcon.setImageResource(R.drawable.ic_symbol_hashtag);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ShortcutEditDialog reset() {
        imagePath = null;
        nameInput.setText(null);
        packageInput.setText(null);
        activityInput.setText(null);
        refreshIcon();
        return this;
    }

    @Override
    public void onPermissionsResult(int[] grantResults) {
    }

    @Override
    public void onButtonClick(int button, PopupDialog dialog) {
        // Button 0 tests the shortcut without saving: type 0 starts the app, type 4 runs the
        // command, and the other types do nothing.
        if (button == 0) {
            if (!validateInput()) {
                return;
            }

            switch (type) {
                case TYPE_APP:
                    String packageName = packageInput.getText().toString();
                    String className = activityInput.getText().toString();
                    Intent intent = new Intent().setComponent(new ComponentName(packageName, className));
                    // Either launch path hides the root view afterwards; without root access the
                    // dialog stays and a toast explains.
                    if (DisplayUtils.startIntent(packageInput, intent, false)) {
                        anchorView.getRootView().setVisibility(View.GONE);
                    } else {
                        // Fall back to starting the activity from the shell.
                        if (!ShellCommand.isRootAvailable()) {
                            ToastManager.getInstance().showShortRes(R.string.msg_shell_not_found);
                            return;
                        }

                        // Example: package com.example.app with class com.example.app.Main gives
                        // "am start -n com.example.app/com.example.app.Main".
                        ShellCommand.execute("am start -n " + packageName + "/" + className);
                        anchorView.getRootView().setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    // The input text runs unchanged as a shell command.
                    ShellCommand.execute(packageInput.getText().toString());
                    break;
                default:
                    break;
            }
        } else if (button == 1) {
            switch (type) {
                case TYPE_APP:
                    AppListPanel appListPanel = new AppListPanel(context);
                    appListPanel.listener = new AppPickCallback(this);
                    appListPanel.setRootBackgroundColor(0).showAtGravity(anchorView, Gravity.CENTER);
                    break;
                case TYPE_CONTACT:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    ActivityLauncher.getInstance().launchHelper = this;
                    // Request code 0 routes the result to the contact branch of onActivityResult.
                    ActivityLauncher.launchIntent(context, pickIntent, 0);
                    anchorView.getRootView().setVisibility(View.GONE);
                    break;
                case 3:
                    // Type 1 leaves out the select-directory button, so only a file click fills
                    // the inputs, through FilePickCallback.
                    FileChooserDialog chooser = new FileChooserDialog(context, 1);
                    chooser.listener = new FilePickCallback(this);
                    chooser.setRootBackgroundColor(0).showAtGravity(anchorView, Gravity.CENTER);
                    break;
                default:
                    break;
            }
        } else if (validateInput() && listener != null) {
            listener.onSave(type, nameInput.getText().toString(), packageInput.getText().toString(), activityInput.getText().toString(), imagePath);
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The root view hidden when the picker launched is shown again before the result is
        // checked, so a cancel also restores it.
        anchorView.getRootView().setVisibility(View.VISIBLE);
        if (resultCode != Activity.RESULT_OK) {
            ToastManager.getInstance().showShortRes(R.string.msg_access_denied);
            return;
        }

        switch (requestCode) {
            case 1:
                imagePath = data.getStringExtra("image");
                refreshIcon();
                break;
            case 0:
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                // The picked URI is queried for display name and number. Only the first row is
                // used, and a null cursor leaves the inputs unchanged.
                Cursor cursor = context.getContentResolver().query(data.getData(), projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        nameInput.setText(name);
                        // The number goes into the main input, the field that validateInput
                        // requires for contacts.
                        packageInput.setText(number);
                    }
                    cursor.close();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        setImeFocusable(false);
        ActivityLauncher.getInstance().launchHelper = this;
        // Request code 1 routes the result to the image branch of onActivityResult, which sets
        // imagePath.
        ActivityLauncher.launchIntent(context, new Intent(context, ImagePickerActivity.class), 1);
        anchorView.getRootView().setVisibility(View.GONE);
    }
}
