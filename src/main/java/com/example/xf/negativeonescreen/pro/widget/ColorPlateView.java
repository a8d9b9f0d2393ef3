/*
 * Paints a saturation and brightness plate for one hue. A vertical white-to-black gradient is
 * multiplied with a horizontal gradient running from white to the current hue at full saturation
 * and value, and setHue changes that hue and triggers a redraw.
 */
package com.example.xf.negativeonescreen.pro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ColorPlateView extends View {
	/**
	 * Only the hue slot is ever written, so saturation and value stay 1 and the horizontal
	 * gradient ends at the pure hue color.
	 */
	private float[] hsv = new float[] { 1f, 1f, 1f };
	
	private Paint paint;
	private LinearGradient gradient;
	
	public ColorPlateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPlateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	public final void setHue(float hue) {
		this.hsv[0] = hue;
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(paint == null) {
			paint = new Paint();
			
			// Built once, from the height measured at the first draw.
			gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
											Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		}
		// Rebuilt on each draw because the hue may have changed. With MULTIPLY the top-left is
		// white, the top-right is the pure hue and the bottom row is black.
		Shader shader = new ComposeShader(gradient, new LinearGradient(0, 0, getMeasuredWidth(), 0,
				Color.WHITE, Color.HSVToColor(hsv), Shader.TileMode.CLAMP), PorterDuff.Mode.MULTIPLY);
		paint.setShader(shader);
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
	}
}
