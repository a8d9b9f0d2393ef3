package com.example.negativeonescreen.pro;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the shortcut, action and toggle items: an icon above the item's name, and a tap that runs
 * the item's onClick. The item settings open ImageEditDialog for the image, name and sizes.
 */
public abstract class CubeData extends ScreenItem implements View.OnClickListener {
    // Image file or icon name; empty shows the default icon from setIcon.
    public String imageName;
    // Icon size in dp
    public int iconSize = 40;
    // Name size in sp; 0 hides the name
    public int textSize = 10;

    public ImageView ivIcon;
    private TextView nameView;

    /**
     * Shows the item's default icon in the view.
     */
    public abstract void setIcon(ImageView imageView);

    @Override
    protected final View createContentView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) DisplayUtils.dpToPx(5.0F);
        layout.setPadding(padding, padding, padding, padding);
        ivIcon = new ImageView(parent.getContext());
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(ivIcon, new LinearLayout.LayoutParams(0, 0));
        nameView = new TextView(parent.getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setMaxLines(2);
        layout.addView(nameView);
        layout.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onBind() {
        int size = (int) DisplayUtils.dpToPx(iconSize);
        ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
        params.width = size;
        params.height = size;
        ivIcon.setLayoutParams(params);
        nameView.setText(name);
        nameView.setTextSize(textSize);
        nameView.setVisibility(textSize == 0 ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(imageName)) {
            setIcon(ivIcon);
        } else {
            IconLoader.getInstance().loadIcon(ivIcon, imageName);
        }
    }

    @Override
    public void applyColors(int bgColor, int textColor) {
        nameView.setTextColor(textColor);
    }

    // Item settings
    @Override
    public void openSettings() {
        new ImageEditDialog(this).showAtGravity(getView(null), Gravity.CENTER);
    }

    /**
     * Starts the intent from the view and closes the screen; a failed start shows a toast.
     */
    protected final void launch(View view, Intent intent) {
        if (DisplayUtils.startIntent(view, intent, false)) {
            getScreen().getPanelStyle().closeScreenLayout();
        } else {
            ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
        }
    }
}
