/*
 * Edits one ARGB color through three touch areas (a hue strip, a saturation/value plate and an
 * alpha strip) and a hex text field. All four stay in sync through the shared hsv array and alpha
 * field. A touch updates hsv or alpha, moves the matching cursor, then rewrites the hex text with
 * the text watcher switched off. Typing valid hex parses it into hsv and alpha and moves every
 * cursor. Cursor placement needs measured sizes, so cursors are first placed on layout; OK with
 * valid hex dismisses and sends currentColor with the tag given to showAt.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.xf.negativeonescreen.pro.widget.ColorPlateView;

/**
 * 颜色选取对话框
 */
public final class ColorPickerDialog extends PopupDialog implements TextWatcher, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, DialogClickListener {
  private ImageView huePick;
  private ImageView hueSelect;
  private ImageView alphaPick;
  private ImageView plateSelect;
  private ImageView alphaSelect;
  private View colorPreview;
  private EditText hexInput;
  private ColorPlateView colorPlate;
  private View alphaGradient;
  private ViewGroup contentView;
  /**
   * Receives targetId together with the final color.
   */
  public ColorChangeListener listener;
  private int targetId;

  /**
   * Hue in degrees from 0 up to but not including 360, then saturation and value from 0 to 1;
   * starts as all zeros.
   */
  private float[] hsv = new float[3];
  private int alpha;
  /**
   * Cleared for the length of onTouch so its own setText calls are not parsed back into hsv.
   */
  private boolean textWatchEnabled = true;
  /**
   * Each character's index equals its nibble value, so the same string serves encoding and
   * decoding.
   */
  private String hexChars = "0123456789abcdef";

  public ColorPickerDialog(Context context) {
    super(context);
    View mainView = inflateView(R.layout.dialog_color_picker);

    huePick = (ImageView) mainView.findViewById(R.id.hue_pick);
    colorPlate = (ColorPlateView) mainView.findViewById(R.id.plate_pick);
    hueSelect = (ImageView) mainView.findViewById(R.id.hue_select);
    colorPreview = mainView.findViewById(R.id.colorPreviewBlock);
    plateSelect = (ImageView) mainView.findViewById(R.id.plate_select);
    contentView = (ViewGroup) mainView.findViewById(R.id.dialogContentView);
    alphaGradient = mainView.findViewById(R.id.alphaGradient);
    alphaSelect = (ImageView) mainView.findViewById(R.id.alpha_select);
    alphaPick = (ImageView) mainView.findViewById(R.id.alpha_pick);
    hexInput = (EditText) mainView.findViewById(R.id.inputAlphaRGB);
    hexInput.addTextChangedListener(this);

    colorPlate.setHue(hsv[0]);
    huePick.setOnTouchListener(this);
    alphaPick.setOnTouchListener(this);
    colorPlate.setOnTouchListener(this);
    // Measured sizes are zero until layout, so cursor placement waits for onGlobalLayout.
    mainView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    setImeFocusable(true);
    setTitleRes(R.string.panel_color);
    setNegativeButton(R.string.ok, this);
    addContentView(mainView);
  }

  // updates alpha gradient when new color value was selected
  private void updateAlphaGradient() {
    // Top stop is the current color at full alpha and bottom is transparent, matching the alpha
    // strip where the top means 255.
    this.alphaGradient.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
      new int[]{Color.HSVToColor(hsv), 0}));
  }

  // updates plate cursor's position
  private void updatePlateCursor() {
    // Saturation runs left to right and value bottom to top; for example saturation 0.5 on a
    // 200-pixel plate puts the cursor 100 pixels in.
    float x = hsv[1] * colorPlate.getMeasuredWidth();
    float y = (1f - hsv[2]) * colorPlate.getMeasuredHeight();
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) plateSelect.getLayoutParams();
    // Margins are relative to the padded content area, and half the cursor size is subtracted so
    // the cursor is centred on the point.
    lp.leftMargin = (int) (colorPlate.getLeft() + x - Math.floor(plateSelect.getMeasuredWidth() / 2) - contentView.getPaddingLeft());
    lp.topMargin = (int) (colorPlate.getTop() + y - Math.floor(plateSelect.getMeasuredHeight() / 2) - contentView.getPaddingTop());
    plateSelect.setLayoutParams(lp);
  }

  // get current color
  private int currentColor() {
    // Replaces the alpha from HSVToColor with the stored one: alpha 0x80 with pure red gives
    // 0x80ff0000.
    return alpha << 24 | (Color.HSVToColor(hsv) & 0x00ffffff);
  }

  // updates alpha chanel cursor's position
  private void updateAlphaCursor() {
    // Alpha 255 sits at the top and 0 at the bottom; on a 255-pixel strip, alpha 0 gives y 255.
    float y = alphaPick.getMeasuredHeight() - (alpha * alphaPick.getMeasuredHeight() / 255f);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) alphaSelect.getLayoutParams();
    lp.leftMargin = alphaPick.getLeft();
    lp.topMargin = (int) (alphaPick.getTop() + y - Math.floor(alphaSelect.getMeasuredHeight() / 2) - contentView.getPaddingTop());
    alphaSelect.setLayoutParams(lp);
  }

  // updates hue cursor's position
  private void updateHueCursor() {
    // Hue 360 would be the top, so on a 360-pixel strip hue 90 gives y 270.
    float y = huePick.getMeasuredHeight() - (hsv[0] * huePick.getMeasuredHeight() / 360f);
    // Hue 0 would land at the bottom; it is moved to the top, matching onTouch, where the top maps
    // to 360 and is folded to 0.
    if (y == huePick.getMeasuredHeight()) y = 0;
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hueSelect.getLayoutParams();
    lp.leftMargin = huePick.getLeft();
    lp.topMargin = (int) (huePick.getTop() + y - Math.floor(hueSelect.getMeasuredHeight() / 2) - contentView.getPaddingTop());
    hueSelect.setLayoutParams(lp);
  }

  // converts int color value to HEX string, ForExample: 0x00fff000 -> 00fff000
  private String toHex(int color) {
    int a = Color.alpha(color);
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);

    // Each channel becomes two lowercase digits, high nibble first: 0x80ff0000 gives "80ff0000".
    return String.valueOf(hexChars.charAt(a >> 4)) + hexChars.charAt(a & 0x0f) +
      hexChars.charAt(r >> 4) + hexChars.charAt(r & 0x0f) +
      hexChars.charAt(g >> 4) + hexChars.charAt(g & 0x0f) +
      hexChars.charAt(b >> 4) + hexChars.charAt(b & 0x0f);
  }

  /**
   * 设置颜色
   */
  public final ColorPickerDialog setColor(int color) {
    // Goes through the text field so onTextChanged parses it and moves every cursor.
    hexInput.setText(toHex(color));
    return this;
  }

  /**
   * 显示在
   *
   * @param anchor 锚点
   * @param tag    回调Tag
   */
  public final void showAt(View anchor, int tag) {
    // Kept until OK so the listener can tell which setting the color belongs to.
    targetId = tag;
    showAtGravity(anchor, Gravity.CENTER);
  }

  @Override
  public final void onButtonClick(int which, PopupDialog dlg) {
    // Six or eight hex digits are accepted. The colour sent is the current hsv and alpha, not the
    // text re-parsed.
    if (hexInput.getText().toString().matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
      // call color changed listener
      dismiss();
      if (listener != null) {
        listener.onColorChanged(targetId, currentColor());
      }
    } else {
      // Invalid text keeps the dialog open.
      ToastManager.getInstance().showLongRes(R.string.pannel_color_invaild);
    }
  }

  @Override
  public final void afterTextChanged(Editable value) {
  }

  @Override
  public final void beforeTextChanged(CharSequence value, int start, int before, int count) {
  }

  @Override
  public final void onGlobalLayout() {
    // need to update cursor after dialog laid out
    updateHueCursor();
    updatePlateCursor();
    updateAlphaCursor();
    updateAlphaGradient();
    colorPlate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }

  @Override
  public final void onTextChanged(CharSequence value, int start, int before, int count) {
    if (!textWatchEnabled) {
      return;
    }

    // Other text leaves the state unchanged. Six digits are forced opaque: "ff0000" gives
    // 0xffff0000.
    if (value.toString().matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
      // Lowercased because hexChars holds only lowercase digits for indexOf.
      value = value.toString().toLowerCase();
      int color = 0x00;
      int length = value.length();
      if (length == 6) {
        // Six digits carry no alpha, so alpha is preset to ff.
        color = 0xff000000;
      }
      for (int i = length - 1; i >= 0; i--) {
        // The last character is the lowest nibble: in "ff0000", index 1 shifts by 16, and in eight
        // digits index 0 shifts by 28.
        color |= hexChars.indexOf(value.charAt(i)) << (length - i - 1) * 4;
      }

      // colorToHSV ignores alpha, so alpha is taken separately.
      Color.colorToHSV(color, hsv);
      alpha = Color.alpha(color);
      colorPlate.setHue(hsv[0]);
      colorPreview.setBackgroundColor(color);
      updateHueCursor();
      updatePlateCursor();
      updateAlphaCursor();
      updateAlphaGradient();
    }
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    // workaround. it is little kostyl', but event listener lead to recursive callbacks
    textWatchEnabled = false;
    int action = event.getAction();

    // Other actions, such as cancel, change nothing, but the event is still consumed.
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
      // hue change
      if (view == huePick) {
        float y = event.getY();
        if (y < 0) y = 0;
        // Touches dragged outside the strip are clamped to its ends.
        if (y > huePick.getMeasuredHeight()) y = huePick.getMeasuredHeight() - 0.001f;
        // Top maps to 360 and bottom to 0; on a 360-pixel strip, y 90 gives hue 270.
        hsv[0] = 360f - (360f / huePick.getMeasuredHeight()) * y;
        // Keeps hue below 360 so it matches the range updateHueCursor expects.
        if (hsv[0] == 360f) hsv[0] = 0;
        colorPlate.setHue(hsv[0]);
        updateHueCursor();
        colorPreview.setBackgroundColor(currentColor());
        // Text is rewritten while the watcher is off, so it only mirrors the state.
        hexInput.setText(toHex(currentColor()));
        updateAlphaGradient();
      } else {
        // alpha value change
        if (view == alphaPick) {
          float y = event.getY();
          if (y < 0) y = 0;
          if (y > alphaPick.getMeasuredHeight()) y = alphaPick.getMeasuredHeight() - 0.001f;
          // Top is 255 and bottom 0, rounded: on a 510-pixel strip, y 255 gives 127.5, stored as
          // 128.
          alpha = Math.round(255f - (255f / alphaPick.getMeasuredHeight()) * y);
          updateAlphaCursor();
          colorPreview.setBackgroundColor((alpha << 24) | (currentColor() & 0x00ffffff));
          hexInput.setText(toHex(currentColor()));
        } else {
          // saturation and value changed
          float x = event.getX();
          float y = event.getY();

          if (x < 0) x = 0;
          if (x > colorPlate.getMeasuredWidth()) x = colorPlate.getMeasuredWidth();

          if (y < 0) y = 0;
          if (y > colorPlate.getMeasuredHeight()) y = colorPlate.getMeasuredHeight();
          // Left edge is saturation 0 and right edge 1; top is value 1 and bottom 0.
          hsv[1] = (1f / colorPlate.getMeasuredWidth()) * x;
          hsv[2] = 1f - ((1f / colorPlate.getMeasuredHeight()) * y);
          updatePlateCursor();
          colorPreview.setBackgroundColor(currentColor());
          hexInput.setText(toHex(currentColor()));
        }
      }
    }
    textWatchEnabled = true;
    // Consuming every event keeps the following move and up events coming to this view.
    return true;
  }
}
