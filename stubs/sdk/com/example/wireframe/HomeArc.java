/*
 * Stand-in for HomeArc, the nutrition arc view of an outside library that no registry here
 * serves. PersonalNutritionActivity adds it with the user's nutrition value: a grey ring whose red
 * arc grows with the value (a full turn at FULL points, where the first level, 新的开始, ends),
 * with the value written in the middle.
 */
package com.example.wireframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class HomeArc extends View {
	private static final float FULL = 1000f;
	private static final int SIZE_DP = 160;
	private final float value;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public HomeArc(Context context, float value) {
		super(context);
		this.value = value;
	}

	/** The share of the ring the arc covers, in degrees. */
	private float getSweep() {
		return 360f * Math.max(0f, Math.min(value, FULL)) / FULL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float side = Math.min(getWidth(), getHeight());
		float stroke = side / 12f;
		oval.set(stroke, stroke, side - stroke, side - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0xE8, 0x41, 0x2C));
		canvas.drawArc(oval, -90, getSweep(), false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(side / 5f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf((int) value), side / 2f, side / 2f + side / 15f, paint);
	}
}
