/*
 * Dialog for editing a cube's image and name, along with its icon and text sizes. Tapping the icon
 * opens a theme picker, and ImageNameListener records each image picked there. Done writes the
 * image and name back to the cube. The other button opens a list of seek bars whose changes go to
 * the cube at once. Every image name seen is kept in imageHistory, so that on dismiss the files of
 * images the cube does not end up using are deleted from the storage image folder.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class ImageEditDialog extends ImeAwareDialog implements
        View.OnClickListener, DialogClickListener, ValueChangeListener {
    /**
     * Image currently shown in the dialog; it reaches the cube only through Done.
     */
    String imageName;
    private CubeData cube;
    private ImageView ivIcon;
    private EditText nameEdit;
    /**
     * Created lazily; stays null when neither the cube nor the picker supplied a non-empty name,
     * and in that case dismiss deletes nothing.
     */
    private List<String> imageHistory;

    private ItemListDialog listDialog;
    private SeekBarItem iconSizeItem, textSizeItem;

    public ImageEditDialog(CubeData cube) {
        super(cube.getView(null).getContext());
        this.cube = cube;
        imageName = cube.imageName;
        // The starting image is recorded too, so its file is deleted on dismiss if another image
        // was confirmed with Done.
        addImageHistory(imageName);

        View content = inflateView(R.layout.dialog_app_edit);
        ivIcon = content.findViewById(R.id.iv_cube_icon);
        nameEdit = content.findViewById(R.id.et_name);
        ivIcon.setOnClickListener(this);
        nameEdit.setText(cube.name);
        setTitleRes(R.string.change_image);
        refreshIcon();
        setPositiveButton(R.string.done, this);
        setNegativeButton(R.string.cancel_, this);
        addContentView(content);
    }

    final void refreshIcon() {
        // With no image name, the cube draws its own icon into the view.
        if (!TextUtils.isEmpty(imageName)) {
            IconLoader.getInstance().loadIcon(ivIcon, imageName);
        } else {
            cube.setIcon(ivIcon);
        }
    }

    final void addImageHistory(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (imageHistory == null) {
                imageHistory = new ArrayList<>();
            }
            imageHistory.add(name);
        }
    }

    @Override
    public final void onButtonClick(int id, PopupDialog dialog) {
        // Button id 2 commits and dismisses; any other id keeps the dialog open and shows the size
        // list.
        if (id == 2) {
            // store the chosen image and name on the cube
            cube.onClose();

            cube.imageName = imageName;
            cube.name = nameEdit.getText().toString();

            cube.bind(true);
            cube.onAttach();
            cube.getScreen().markDirty();
            dismiss();
        } else {
            showIme();

            // The size list and its two seek bars are built once; text size sets no min_value,
            // unlike icon size (5 to 150 dp).
            if (listDialog == null) {
                listDialog = new ItemListDialog(context);
                listDialog.parentListener = this;
                listDialog.setRootBackgroundColor(Color.TRANSPARENT);

                iconSizeItem = new SeekBarItem();
                iconSizeItem.putValue(android.R.id.title,
                        context.getString(R.string.max_icon_size));
                iconSizeItem.putObject("max_value", 150);
                iconSizeItem.putObject("min_value", 5);
                iconSizeItem.putObject("unit", "dp");

                textSizeItem = new SeekBarItem();
                textSizeItem.putValue(android.R.id.title,
                        context.getString(R.string.text_size));
                textSizeItem.putObject("max_value", 20);
                textSizeItem.putObject("unit", "sp");

                listDialog.addItem(iconSizeItem);
                listDialog.addItem(textSizeItem);
            }
            // The bars are reloaded from the cube each time the list opens, so they show sizes
            // already applied earlier.
            iconSizeItem.putValue(R.id.seekbar, cube.iconSize);
            textSizeItem.putValue(R.id.seekbar, cube.textSize);
            listDialog.showAtGravity(anchorView, Gravity.CENTER);
        }
    }

    @Override
    public final boolean onValueChanged(int key, Object val,
            SettingItem item) {
        // Size changes skip Done and update the cube immediately, using the same close, set, bind,
        // attach, mark-dirty order as the commit path.
        cube.onClose();
        if (item == iconSizeItem) {
            cube.iconSize = (Integer) val;
        } else {
            cube.textSize = (Integer) val;
        }
        cube.bind(true);
        cube.onAttach();
        cube.getScreen().markDirty();
        return true;
    }

    @Override
    public final void onClick(View v) {
        // Taps on the icon and on the size button both call showIme before opening a nested
        // dialog.
        showIme();
        ThemePickerDialog picker = new ThemePickerDialog(v.getContext(), ThemePickerDialog.MODE_THEME);
        picker.listener = new ImageNameListener(this);
        picker.setRootBackgroundColor(Color.TRANSPARENT)
                .showAtGravity(anchorView, Gravity.CENTER);
    }

    @Override
    public final void onDismiss() {
        super.onDismiss();
        if (imageHistory != null) {
            // delete every image picked here that the cube does not use
            imageName = cube.imageName;
            // imageName was just reset to the cube's stored image. If the history is [A, B] and
            // the cube kept A, only B's file is deleted; a name recorded twice is deleted twice.
            ConfigFiles helper = new ConfigFiles();
            String dir = DisplayUtils.getStorageDir() + "/image/";
            for (int i = imageHistory.size() - 1; i >= 0; i--) {
                String name = imageHistory.get(i);
                if (!name.equals(imageName)) {
                    helper.deleteFile(dir + name);
                }
            }
        }
    }

}
