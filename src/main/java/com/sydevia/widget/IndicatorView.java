/*
 * Draws a row of text tabs for a ViewPager and paints a moving indicator under them.
 * setupWithViewPager posts a task that reads the adapter's page count and titles, registers
 * pageChangeListener and builds one equally weighted TextView per page; tapping a tab moves the
 * pager to that page. Scroll callbacks store the position and offset and redraw, so dispatchDraw
 * can slide a dot (style 0) or a line (style 1) between tabs. Page selection restyles the tabs and
 * clears the blink animation and red prompt dot for the chosen page.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.util.StringUtils2;
import app.res.attrs.Styleables;

import com.xmtech.anysee.pro.R;

/**
 * @描述：带动画的ViewPagerIndicator
 */

public class IndicatorView extends LinearLayout {

    /**
     * Only the dot style reads this; the line style measures the real tab widths instead.
     */
    public float itemWidth; // 每个item的宽度

    /**
     * Replaced by the adapter's count once setup runs.
     */
    public int pageCount = 1;

    /**
     * currentPosition is the page left of the current scroll; animPosition is the tab that blinks,
     * and -1 means none.
     */
    public int currentPosition = 0, animPosition = -1;

    /**
     * Fraction from 0 up to 1 of the way from currentPosition to the next page, as the ViewPager
     * reports it.
     */
    public float positionOffset = 0;

    public Paint paint;

    public int normalTextColor, selectedTextColor, indicatorColor, indicatorStyle; // 0:小圆点 1:线条

    /**
     * Pixel values from attributes; the four paddings go on each tab, not on this layout;
     * indicatorRadius is both the dot radius and the line's stroke width.
     */
    public float textSize, paddingTop, paddingBottom, paddingLeft, paddingRight, indicatorRadius;

    /**
     * Assigned only inside the posted setup task, so until it runs no indicator or prompt dot is
     * drawn.
     */
    public androidx.viewpager.widget.ViewPager viewPager;

    public CharSequence[] titles;

    /**
     * Indexed by page position, in the same order as the child views.
     */
    public TextView[] tabViews;

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the indicator and prompt dot land on top of the tabs.
        super.dispatchDraw(canvas);
        if (viewPager == null) {
            return;
        }
        canvas.save();
        if (indicatorStyle == 0) {
            // Example: itemWidth 100, currentPosition 1, offset 0.5 gives 100 * 1.5 + 50 = 200,
            // halfway between the centres of tab 1 (150) and tab 2 (250).
            float circleX = itemWidth * (currentPosition + positionOffset) + itemWidth / 2.0f;
            // The y is the top edge of the bottom padding, which readStyleAttributes enlarged to
            // make room for the indicator.
            canvas.drawCircle(circleX, getMeasuredHeight() - getPaddingBottom(), indicatorRadius, paint);
        } else if (indicatorStyle == 1 && tabViews != null) {
            paint.setStrokeWidth(indicatorRadius);
            // This local width hides the itemWidth field, so tabs of different widths are handled.
            float itemWidth = tabViews[currentPosition].getWidth();
            // At rest the line covers the middle half of the tab, from a quarter to three quarters
            // of its width.
            float startX = tabViews[currentPosition].getX() + itemWidth * positionOffset + itemWidth / 4.0f;
            float endX = startX + itemWidth / 2.0f;
            // Between two tabs, the start and length blend from the current tab's middle half to
            // the next tab's. Example: widths 100 and 200, tab at x 0, offset 0.5 give start 12.5
            // + 50 + 25 = 87.5 and end 87.5 + 25 + 50 = 162.5, a length of 75, halfway between 50
            // and 100.
            if (positionOffset != 0 && (currentPosition + 1) < tabViews.length) {
                float itemWidthNext = tabViews[currentPosition + 1].getWidth();
                float startXNext = tabViews[currentPosition].getX() + (1 - positionOffset) * itemWidth / 4;
                startX = startXNext + itemWidth * positionOffset + itemWidthNext * positionOffset / 4;
                endX = startX + itemWidth * (1 - positionOffset) / 2 + itemWidthNext * positionOffset / 2;
            }
            canvas.drawLine(startX, getMeasuredHeight() - getPaddingBottom(), endX, getMeasuredHeight() - getPaddingBottom(), paint);
        }
        // The red prompt dot is drawn for either indicator style, and only for an index inside the
        // tab array.
        if (promptDotPosition >= 0 && tabViews != null && promptDotPosition < tabViews.length) {
            TextView tab = tabViews[promptDotPosition];
            // The paint is shared with the indicator, so its colour is saved and put back after
            // the red dot.
            int oldColor = paint.getColor();
            paint.setColor(Color.RED);
            // The dot sits three quarters across the tab and two radii below the tab's top.
            canvas.drawCircle(tab.getX() + tab.getWidth() * 3 / 4.0f, tab.getY() + indicatorRadius * 2, indicatorRadius, paint);
            paint.setColor(oldColor);
        }
        canvas.restore();
    }

    /**
     * -1 means no prompt dot; onPageSelected resets it when that tab is chosen.
     */
    public int promptDotPosition = -1;

    /**
     * Marks the tab at position with a red dot until that tab is selected.
     */
    public void showPromptDot(int position) {
        // No bounds check here; an out-of-range index is simply never drawn.
        promptDotPosition = position;
        invalidate();
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before any tab is built, because createTabView reads the text size, colours and
        // paddings set here.
        readStyleAttributes(context, attrs);
    }

    /**
     * Added to the pager by setupWithViewPager.
     */
    public androidx.viewpager.widget.ViewPager.OnPageChangeListener pageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Qualified because the parameter hides the field of the same name.
            IndicatorView.this.positionOffset = positionOffset;
            currentPosition = position;
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every child is reset first, so only the chosen tab ends up with the selected colour
            // and bold text.
            int childCount = IndicatorView.this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = IndicatorView.this.getChildAt(i);
                child.setSelected(false);
                if (child instanceof TextView) {
                    TextView tabTitle = (TextView) child;
                    tabTitle.setTextColor(normalTextColor);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            // getChildAt gives null for a position with no child, hence the check.
            View tabSel = IndicatorView.this.getChildAt(position);
            if (tabSel != null) {
                tabSel.setSelected(true);
                if (tabSel instanceof TextView) {
                    TextView tabTitle = (TextView) tabSel;
                    tabTitle.setTextColor(selectedTextColor);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            // Selecting the blinking tab stops its animation and clears animPosition.
            if (position == animPosition) {
                finishAnimation(position);
            }
            if (position == promptDotPosition) {
                promptDotPosition = -1;
                invalidate();
            }
        }
    };

    /**
     * Stops animations on the old tab array before removing the views; setup calls this before
     * replacing tabViews.
     */
    public final void clearTabs() {
        if (null != tabViews) {
            for (TextView aView : tabViews) {
                aView.clearAnimation();
            }
        }
        removeAllViews();
    }

    /**
     * Needs tabViews allocated with room for position. The tag holds the page index that the click
     * listener reads. Tab 0 starts selected and bold until onPageSelected restyles the tabs.
     */
    public final TextView createTabView(int position) {
        tabViews[position] = new TextView(getContext());
        tabViews[position].setTag(position);
        tabViews[position].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tabViews[position].setGravity(Gravity.CENTER);
        tabViews[position].setClickable(true);
        tabViews[position].setTextColor(position == 0 ? selectedTextColor : normalTextColor);
        tabViews[position].setTypeface(position == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tabViews[position].setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
        // Only the tab matching animPosition gets the alpha animation, so setAnimPosition has to
        // be called before setup for it to apply.
        if (animPosition == position) {
            tabViews[position].clearAnimation();
            tabViews[position].setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
        }
        return tabViews[position];
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps itemWidth in step with the width of each new measure.
        updatePageWidth();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first size change from 0 x 0, which onMeasure has already handled.
        if (oldh != 0 || oldw != 0) {
            updatePageWidth();
        }
    }

    public final void readStyleAttributes(Context context, AttributeSet attrs) {
        // The numbers read below index into this styleable; each read falls back to a default,
        // such as 16 dp text and a 2.5 dp radius.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.INDICATOR_VIEW);
        if (typedArray == null)
            return;

        normalTextColor = typedArray.getColor(2, getResources().getColor(R.color.default_normal_text_color));
        selectedTextColor = typedArray.getColor(4, getResources().getColor(R.color.theme_color));
        indicatorColor = typedArray.getColor(3, getResources().getColor(R.color.theme_color));
        textSize = typedArray.getDimension(9, StringUtils2.dp2px(getContext(), 16));
        paddingTop = typedArray.getDimension(8, 0);
        paddingBottom = typedArray.getDimension(5, 0);
        paddingLeft = typedArray.getDimension(6, 0);
        paddingRight = typedArray.getDimension(7, 0);
        indicatorRadius = typedArray.getDimension(1, StringUtils2.dp2px(getContext(), (float) 2.5));
        indicatorStyle = typedArray.getInt(0, 0);

        typedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        // Bottom padding grows by three radii, so with a 2.5 dp radius by 7.5 dp, leaving room for
        // the indicator drawn at the padding's top edge.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (getPaddingBottom() + indicatorRadius * 3));

        // One anti-aliased fill paint serves the dot, the line and the prompt dot.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public final void updatePageWidth() {
        if (pageCount > 0) {
            // Example: measured width 1080 and 3 pages give 360 per item.
            itemWidth = 1f * getMeasuredWidth() / pageCount;
        }
    }

    public void setAnimPosition(int animPosition) {
        // Takes effect only when the tabs are next built.
        this.animPosition = animPosition;
    }

    public void finishAnimation(int animPosition) {
        if (tabViews == null)
            return;
        if (animPosition < 0 || animPosition >= tabViews.length) {
            return;
        }
        tabViews[animPosition].clearAnimation();
        // Resetting to -1 stops a later selection of this tab from clearing it again.
        this.animPosition = -1;
    }

    public void setupWithViewPager(final androidx.viewpager.widget.ViewPager viewPager) {
        try {
            // 通过post延后读取适配器数据
            post(new Runnable() {
                @Override
                public void run() {
                    IndicatorView.this.viewPager = viewPager;
                    androidx.viewpager.widget.PagerAdapter adapter = viewPager.getAdapter();
                    // With no adapter, the task stops before the listener is added or any tab is
                    // built.
                    if (adapter == null) {
                        return;
                    }
                    pageCount = adapter.getCount();
                    // A count of 0 leaves the existing tabs untouched.
                    if (pageCount > 0) {
                        titles = new CharSequence[pageCount];
                        for (int i = 0; i < pageCount; i++) {
                            titles[i] = adapter.getPageTitle(i);
                            if (titles[i] == null) {
                                // A missing title is logged and shown as empty text.
                                Log.e("IndicatorView", "警告：没有复写adapter.getPageTitle(Position)");
                            }
                        }
                        currentPosition = viewPager.getCurrentItem();
                        positionOffset = 0;

                        viewPager.addOnPageChangeListener(pageChangeListener);
                        clearTabs();

                        // Weight sum equal to the page count, with weight 1 on each tab, gives
                        // every tab an equal share of the width.
                        setWeightSum(pageCount);
                        tabViews = new TextView[pageCount];
                        for (int i = 0; i < pageCount; i++) {
                            TextView tabView = createTabView(i);
                            tabView.setText(titles[i] == null ? "" : titles[i]);

                            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            clp.weight = 1;
                            clp.gravity = Gravity.CENTER;
                            addView(tabView, clp);

                            tabView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tag set in createTabView gives the page index.
                                    viewPager.setCurrentItem((Integer) v.getTag());
                                }
                            });
                        }
                        // Requests a new layout so onMeasure recomputes itemWidth for the new page
                        // count.
                        IndicatorView.this.requestLayout();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
