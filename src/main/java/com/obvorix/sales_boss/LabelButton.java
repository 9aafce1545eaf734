package com.obvorix.sales_boss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/** An ImageButton that writes its contentDescription over its background, so a button with a plain shape still says what it does. */
public class LabelButton extends ImageButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// Ascent is negative, so (height − ascent − descent) / 2 centres the text vertically:
			// with height 100, ascent −15 and descent 4, the baseline is at 55.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
		}
	}
}
