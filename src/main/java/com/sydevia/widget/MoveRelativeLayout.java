/*
 * A RelativeLayout child that the user can drag across the screen, placed through its
 * RelativeLayout margins and clamped to a screen size read at construction. On touch down it
 * records the grab offset between the raw pointer and the current margins. On move it sets the
 * margins so the view follows the finger. On release it calls the stored click listener if the
 * finger barely moved. setPosition places the view at pixel coordinates, while setLayoutPosition
 * and getLayoutPosition convert between pixels and a scale on which 8192 spans the screen.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MoveRelativeLayout extends RelativeLayout {
	/**
	 * Pixel bounds used by every clamp; initScreenSize sets the height to the display height less
	 * 50 pixels.
	 */
	public int screenWidth, screenHeight;
	/**
	 * Distance from the raw pointer position to the left and top margins at ACTION_DOWN, so that
	 * ACTION_MOVE keeps the same grab point under the finger.
	 */
	public int offsetX, offsetY;
	public DisplayMetrics dm;
	public Context context;
	/**
	 * Kept here instead of in the base view, so the base class never handles the click;
	 * onTouchEvent calls it directly.
	 */
	public OnClickListener clickListener;
	// 判断是否是推拽
	public int downX, downY;

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		// Every constructor stores the context and reads the screen size.
		super(context, attrs, 1);
		this.context = context;
		initScreenSize();
	}

	@SuppressLint("NewApi")
	public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 0);
		this.context = context;
		initScreenSize();
	}

	public MoveRelativeLayout(Context context) {
		super(context, null);
		this.context = context;
		initScreenSize();
	}

	/**
	 * Read once here; later display changes reach the clamps only if this is called again.
	 */
	public final void initScreenSize() {
		dm = context.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels - 50;
		screenWidth = dm.widthPixels;
	}

	/**
	 * Measures the view unconstrained to get its natural size, clamps (x, y) so the view plus
	 * twice the padding stays on screen, and stores the result as margins shifted back by the
	 * padding. Example: screenWidth 1080, width 200, 10 dp padding at density 2 gives realPadding
	 * 20, so x 1000 clamps to 840 and leftMargin becomes 820.
	 */
	public void setPosition(int xPosition, int yPosition, int padding) {
		int width;
		int height;
		int realPadding = dpToPx(context, padding);
		measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		height = getMeasuredHeight();
		width = getMeasuredWidth();
		int tmpX = xPosition;
		int tmpY = yPosition;
		if (tmpX < 0) {
			tmpX = 0;
		}
		if (tmpX > screenWidth - width - realPadding * 2) {
			tmpX = screenWidth - width - realPadding * 2;
		}
		// A y below zero or past the screen height is reset to 0 before the bottom clamp runs.
		if (tmpY < 0 || tmpY > screenHeight) {
			tmpY = 0;
		}
		if (tmpY > screenHeight - height - realPadding * 2) {
			tmpY = screenHeight - height - realPadding * 2;
		}

		// The cast needs the parent to be a RelativeLayout; right and bottom margins are zeroed so
		// that only left and top decide the position.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = tmpX - realPadding;
		layoutParams.topMargin = tmpY - realPadding;
		layoutParams.rightMargin = 0;
		layoutParams.bottomMargin = 0;
		setLayoutParams(layoutParams);
	}

	public void setLayoutPosition(int xPosition, int yPosition, int padding) {
		int realPadding = dpToPx(context, padding);
		// Converts from the 8192 scale to pixels, e.g. x 4096 on a 1080-pixel screen gives 540;
		// the clamps below use getWidth and getHeight, which are 0 before the first layout pass.
		int tmpX = (int) ((double) xPosition * screenWidth / (0x1000 * 2.0d));
		int tmpY = (int) ((double) yPosition * screenHeight / (0x1000 * 2.0d));
		System.out
		.println("OnFunSDKResult-->3>  "
				+ tmpX + "  " + tmpY);
		if (tmpX < 0) {
			tmpX = 0;
		}
		if (tmpX > screenWidth - getWidth() - realPadding * 2) {
			tmpX = screenWidth - getWidth() - realPadding * 2;
		}
		if (tmpY < 0 || tmpY > screenHeight) {
			tmpY = 0;
		}
		if (tmpY > screenHeight - getHeight() - realPadding * 2) {
			tmpY = screenHeight - getHeight() - realPadding * 2;
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = tmpX - realPadding;
		layoutParams.topMargin = tmpY -realPadding;
		layoutParams.rightMargin = 0;
		layoutParams.bottomMargin = 0;
		setLayoutParams(layoutParams);
	}

	/**
	 * Maps the current margins back to the 8192 scale, e.g. leftMargin 520 on a 1080-pixel screen
	 * gives 3944.
	 */
	public int[] getLayoutPosition() {
		int[] location = new int[2];
		location[0] = 0;
		location[1] = 0;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		int width = (int) (0x1000 * 2.0d * layoutParams.leftMargin / screenWidth);
		int height = (int) (0x1000 * 2.0d * layoutParams.topMargin / screenHeight);
		location[0] = width;
		location[1] = height;
		return location;
	}

	public static int dpToPx(Context context, float value) {
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
		// density 2.75 gives 28.
		return (int) (value * scale + 0.5f);
	}
	
	

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps this view receiving MOVE and UP after DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// After these lines, offsetX and offsetY hold the raw pointer position minus the
			// current margins.
			offsetX = offsetY = (int) event.getRawX();
			offsetY = (int) event.getRawY();
			downX = (int)event.getRawX();
			downY = offsetY;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			offsetX -= layoutParams.leftMargin;
			offsetY -= layoutParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			int left = (int) event.getRawX() - offsetX;
			int top = (int) event.getRawY() - offsetY;
			if (left < 0) {
				left = 0;
			}
			if ( left + getWidth() + getPaddingRight()*2 >= screenWidth ) {
				left = screenWidth - getWidth()
						- getPaddingRight()*2;
			}
			if (top < 0) {
				top = 0;
			}
			if (top + getHeight() > screenHeight) {
				top = screenHeight - getHeight() - getPaddingRight()*2;
			}
			
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) getLayoutParams();
			layoutParams2.leftMargin = left;
			layoutParams2.topMargin = top;
			layoutParams2.rightMargin = 0;
			layoutParams2.bottomMargin = 0; 
			setLayoutParams(layoutParams2);
			break;
		// A release within 5 pixels of the down point on both axes counts as a click, e.g. down at
		// (100, 200) and up at (103, 196) gives deltas 3 and -4, so the listener fires.
		case MotionEvent.ACTION_UP:
			int x = (int) event.getRawX();
			int y = (int)event.getRawY();
			int deltaX = x - downX;
	        int deltaY = y - downY;
	        if (Math.abs(deltaX) < 5 && Math.abs(deltaY) < 5) {
	            if (clickListener != null) {
	              clickListener.onClick(this);
	            }
	        }
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;

	}

	public void setMove(boolean canMove)
	{
	}
}
