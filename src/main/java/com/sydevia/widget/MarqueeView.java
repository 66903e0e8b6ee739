/*
 * Draws one line of text that scrolls left when it is wider than the view and is centred
 * otherwise. The handler and onDraw form a loop: each queued message invalidates, and each
 * scrolling frame moves textX 2 px left and queues the next message 100 ms later. Once the text's
 * right end reaches the view's right edge, needsReset makes the next frame restart from the
 * gravity-based start. The setters change text, gravity, colour or underline, set needsReset and
 * redraw.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.res.attrs.Styleables;
import app.util.DensityUtil;

/**
* @描述：跑马灯效果
*/

public class MarqueeView extends View{

    public boolean underline;	//	是否有下划线
    
    /**
     * Measured in both onDraw and onMeasure.
     */
    public String drawText = "";   // 绘制的文本
    public float textX;    // 当前绘制的X坐标
    public float textWidth;    // 绘制的文本的宽度
    /**
     * Set to 2 px on each scrolling frame; at one frame per 100 ms that is 20 px per second.
     */
    public float scrollStep = 0;   // 移动的步长

    public Paint paint;
    /**
     * Read as an integer and treated as sp; 14 when the attribute is missing.
     */
    public float textSize;  // 文本的大小
    public int textColor;   // 文本的颜色
    public int gravity = Gravity.CENTER;     // 重力居中,靠左,靠右
    
	/**
	 * Built with no Looper argument, so it posts to the thread that creates the view; each message
	 * only triggers a redraw.
	 */
	public Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};
    /**
     * While true, the next onDraw takes textX again from gravity.
     */
    public boolean needsReset = true;
    
    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.MARQUEE_VIEW);
        textSize = a.getInteger(2, 14);
        textColor = a.getColor(1, Color.BLACK);
        underline = a.getBoolean(3, false);
        gravity = a.getInt(0, Gravity.CENTER);
        a.recycle();
        paint = new Paint();
        paint.setStrokeWidth(0.0F);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
		  // 将sp转换为像素作为字体大小
        paint.setTextSize(DensityUtil.sp2px(getContext(), (int) textSize));
		  // 是否需要下划线
        paint.setUnderlineText(underline);
    }

    /** 获取绘制的文本**/
    public String getDrawText() {
        return drawText;
    }

    /**
     * 设置绘制的文本
     *
     * @param drawText
     */
    public void setDrawText(String drawText) {
        this.drawText = drawText;
        resetScroll();
        // Layout is requested because onMeasure sizes the view from the text's width.
        requestLayout();
        invalidate();
    }

    /** 获取重力 **/
    public int getGravity() {
        return gravity;
    }

    /**
     * 设置重力
     *
     * @param gravity
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        resetScroll();
        invalidate();
    }

    /**
     * 设置字体颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        textColor = color;
        if (paint != null)
            paint.setColor(textColor);
        resetScroll();
        invalidate();
    }

    /**
     * 设置下划线
     * @param isUnderline
     */
    public void setUnderLine(boolean isUnderline) {
        underline = isUnderline;
        if (paint != null) {
            paint.setUnderlineText(isUnderline);
        }
        setTextColor(textColor);
        resetScroll();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measured on every frame, because text and paint can change between frames.
        textWidth = paint.measureText(drawText);
        if (needsReset) {
            switch (gravity) {
                // Gravity values other than these three start from the left.
                case Gravity.RIGHT:
                    // RIGHT starts the text at the right edge, so it scrolls in from there; CENTER
                    // starts its left end at the middle.
                    textX = getMeasuredWidth();
                    break;
                case Gravity.LEFT:
                default:
                    textX = 0;
                    break;
                case Gravity.CENTER:
                    textX = getMeasuredWidth() / 2;
                    break;
            }
        }
        // Only text wider than the view scrolls. Shorter text is always centred, and no message is
        // queued, so the redraw loop stops. A draw drops the queued message, so one loop runs.
        handler.removeMessages(0);
        if (getMeasuredWidth() < textWidth) {
            // Example: view 300 wide, text 500 wide; the loop ends when textX falls to -200 or
            // below, 100 frames from 0, about 10 s. Nothing is drawn on that frame, then the next
            // starts over.
            if (textX <= getMeasuredWidth() - textWidth) {
            	needsReset = true;
            	handler.sendEmptyMessageDelayed(0, 100);
            } else {
            	// The baseline centres the ascent-to-descent box vertically; ascent is negative,
            	// so subtracting it moves down to the baseline.
            	canvas.drawText(drawText, textX, (getMeasuredHeight() - (paint.descent() - paint.ascent())) / 2 - paint.ascent(), paint);
        	    scrollStep = 2.f;
                textX -= scrollStep;
                needsReset = false;
            	handler.sendEmptyMessageDelayed(0, 100);
            }
        } else {
            canvas.drawText(drawText, (getMeasuredWidth() - textWidth) / 2, (getMeasuredHeight() - (paint.descent() - paint.ascent())) / 2 - paint.ascent(), paint);
        }
    }

    public final void resetScroll() {
        needsReset = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取xml中布局中申明的属性
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        float textWidth = paint.measureText(drawText);

        switch (wMode) {
            case MeasureSpec.AT_MOST:
                // AT_MOST and UNSPECIFIED both shrink the width to the text, for example 300
                // available and 120.7 of text gives 120.
                w = w > textWidth ? (int) textWidth : w;
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                w = w > textWidth ? (int) textWidth : w;
                break;
            default:
                w = 0;
                break;
        }
        switch (hMode) {
            case MeasureSpec.AT_MOST:
                // Height is the text's ascent-to-descent height plus 11 px.
                h = (int) (paint.descent() - paint.ascent()) + 1 + 10;
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                h = (int) (paint.descent() - paint.ascent()) + 1 + 10;
                break;
            default:
                h = 0;
                break;
        }
        setMeasuredDimension(w, h);
    }
    
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the queued message so the loop stops redrawing after the view leaves the window.
		handler.removeCallbacksAndMessages(null);
	}
}
