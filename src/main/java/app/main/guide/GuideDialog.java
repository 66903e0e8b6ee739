/*
 * Fills a translucent dialog with a custom view that dims the screen and draws a white frame
 * around the area given by position. The dialog closes on the first touch release.
 */
package app.main.guide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full screen guide over a dimmed screen that frames the playback controls at
 * position {x, y, height} (window coordinates); any touch closes it.
 */
public class GuideDialog extends Dialog {

    /**
     * Public and read at every draw, so changing its entries and invalidating moves the frame. If
     * it is null or has fewer than 3 entries, only the dim layer is drawn.
     */
    public final float[] position;

    public GuideDialog(Context context, float[] position) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.position = position;
        setCanceledOnTouchOutside(true);
        View view = new View(context) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void onDraw(Canvas canvas) {
                // Black at alpha 150 out of 255.
                canvas.drawColor(Color.argb(150, 0, 0, 0));
                if (GuideDialog.this.position != null && GuideDialog.this.position.length >= 3) {
                    float y = GuideDialog.this.position[1];
                    float h = GuideDialog.this.position[2];
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4);
                    paint.setColor(Color.WHITE);
                    // The frame runs from x to the right edge and is inset 2 px on each side, so
                    // the 4 px stroke, which is centered on the path, stays inside the area.
                    // Example: {0, 300, 120} on a 1080 px wide view gives (2, 302) to (1078, 418).
                    canvas.drawRect(GuideDialog.this.position[0] + 2, y + 2, getWidth() - 2, y + h - 2, paint);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                // Every touch is consumed, so nothing below receives it; only ACTION_UP dismisses.
                return true;
            }
        };
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent background and a full-size layout make the view cover the whole window
            // with only its own dimming.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
