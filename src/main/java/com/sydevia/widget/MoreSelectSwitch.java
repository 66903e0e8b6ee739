/*
 * Draws a pill-shaped switch with several states: a track split into switchCount square cells, a
 * knob in the cell of switchState, and an optional label centred in each cell. Each click steps
 * switchState on and wraps it back to 0 after the last state, redraws, and reports the old and new
 * state to the listener. onMeasure makes the view switchCount heights wide, so each cell is as
 * wide as the view is tall.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.base.util.StringUtils2;
import app.res.attrs.Styleables;

import com.xmtech.anysee.pro.R;

/**
 * @描述：多状态切换的开关
 */

public class MoreSelectSwitch extends View implements View.OnClickListener {
	public int activeColor; // 滑动圆点的颜色
	public int backgroundColor;

	public String[] switchNames;

	public int switchState = 0;
	/**
	 * Must be above zero, since onClick, onDraw and setSwitchState divide by it.
	 */
	public int switchCount = 2;

	public OnSwitchClickListener listener;

	public Paint fillPaint;

	public Paint textPaint;

	/**
	 * Taken once at 16 sp and used to centre the labels vertically.
	 */
	public Paint.FontMetrics fontMetrics;

	public MoreSelectSwitch(Context context) {
		this(context, null);
	}

	public MoreSelectSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreSelectSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFromAttributes(context, attrs);
	}

	public final void initFromAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.MORE_SELECT_SWITCH, 0, 0);
		if (typedArray != null) {
			switchCount = typedArray.getInt(2, 2);
			activeColor = typedArray.getColor(1, context.getResources().getColor(R.color.theme_color));
			backgroundColor = typedArray.getColor(0, context.getResources().getColor(R.color.line_color));
			typedArray.recycle();
		}
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(StringUtils2.sp2px(getContext(), 16));
		fontMetrics = textPaint.getFontMetrics();

		// The view handles its own clicks; setting another OnClickListener replaces this cycling.
		setOnClickListener(this);
	}

	public int getSwitchState() {
		return switchState;
	}

	@Override
	public void onClick(View view) {
		final int oldSwitchState = switchState;
		switchState += 1;
		// Example with 3 states: 0, 1, 2, then back to 0.
		switchState = switchState % switchCount;
		postInvalidate();
		if (listener != null) {
			listener.onSwitchChanged(this, oldSwitchState, switchState);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		fillPaint.setColor(backgroundColor);
		// startX is one cell's width, and also the track's height and the knob's diameter.
		// Example: width 300 and 3 cells give 100; the left half disc sits in 0 to 100, the bar
		// runs from 50 to 250, and the right half disc sits in 200 to 300.
		int startX = getWidth() / switchCount;
		int startY = 0;
		int endX = startX;
		int endY = startX;
		RectF rectF1 = new RectF(startY, startY, endX, endY);
		// The arc from 90 to 270 degrees is the left half; filled without the centre, a 180 degree
		// arc is a half disc.
		canvas.drawArc(rectF1, 90, 180, false, fillPaint);
		canvas.drawRect(new RectF(startX / 2, startY, getWidth() - startX / 2, startX), fillPaint);
		canvas.drawArc(new RectF(getWidth() - startX, startY, getWidth(), startX), 270, 180, false, fillPaint);
		if (switchState > 0) {
			fillPaint.setColor(backgroundColor);
			canvas.drawArc(new RectF(startY, startY, startX, startX), 90, 180, false, fillPaint);
			canvas.drawRect(new RectF(startX / 2, startY, startX * switchState + startX / 2, startX), fillPaint);
			canvas.drawArc(new RectF(switchState * startX, startY, (switchState + 1) * startX, startX), 270, 180, false, fillPaint);

		}
		// 滑动的圆点
		fillPaint.setColor(activeColor);
		// The knob is centred in its cell with a radius 5 px under half the cell. Example: cell
		// 100, state 2 gives centre (250, 50) and radius 45.
		canvas.drawCircle(startX / 2 + startX * switchState, startX / 2, startX / 2 - 5, fillPaint);
		// 绘制文字
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// Centres the font's top-to-bottom box in the view height and converts that to a baseline.
		float newY = getHeight() - ((getHeight() - fontTotalHeight) / 2.f) - fontMetrics.bottom;

		if (switchNames == null)
			return;
		for (int i = 0; i < switchCount; i++) {
			if (i >= switchNames.length)
				break;
			if (switchNames[i] == null)
				continue;
			// The selected label is white so it stands out on the knob.
			if (switchState == i) {
				textPaint.setColor(Color.WHITE);
			} else {
				textPaint.setColor(getResources().getColor(R.color.default_normal_text_color));
			}

			float x = startX / 2 + startX * i;
			canvas.drawText(switchNames[i], x, newY, textPaint);
		}

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int customWidthSize = getPaddingLeft() + getPaddingRight();
		int customHeightSize = getPaddingTop() + getPaddingBottom();


		int max = getMeasuredWidth() - customWidthSize;

		max = getMeasuredHeight() - customHeightSize;

		// Width is the content height times switchCount plus horizontal padding. Example: height
		// 60, no padding, 3 states gives 180 x 60.
		setMeasuredDimension(max * switchCount + customWidthSize, max + customHeightSize);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setSwitchState(int index) {
		// Wraps the index, so 4 with 3 states gives 1; a negative index keeps its sign under
		// Java's %.
		switchState = (index) % switchCount;
		postInvalidate();
	}

	public void setOnMoreSelSwitchClickListener(OnSwitchClickListener listener) {
		this.listener = listener;
	}

	public void setSwitchCount(int switchCount) {
		this.switchCount = switchCount;
		// Replaces the labels with an empty array, so setSwitchName has to come after this call.
		switchNames = new String[switchCount];
		postInvalidate();
	}

	public void setSwitchName(String... names) {
		// Extra names beyond switchCount are ignored, and fewer names leave the later cells blank.
		switchNames = names;
		postInvalidate();
	}

	/**
	 * Called from onClick after the state has already changed.
	 */
	public interface OnSwitchClickListener {
		public void onSwitchChanged(View view, int oldState, int newState);
	}
}
