/*
 * Tests the smart-alert screen's drawing tools with synthetic touches and with direct geometry
 * checks. The touch helper passes MotionEvents straight to the DrawGeometry's onTouch, so no view
 * dispatch is involved. The revoke test draws a quadrilateral, drags it twice by 20 pixels and
 * expects one revoke to undo only the second drag. The direction test opens the picker dialog from
 * the function fragment, picks an entry and checks the result after saving. The last test checks
 * the arrow head of a newly initialised line model, with no activity at all.
 */
package com.sydevia.devset.alert.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.shape.model.GeometryModel;
import app.shape.model.GeometryPoint;

import com.sydevia.devset.DevSetTestSupport;
import com.xm.uilibrary.drawgeometry.view.DrawGeometry;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Smart alert: the revoke button takes back the last move of the drawn shape (it does not wipe it); a line alert offers its direction. */
@RunWith(RobolectricTestRunner.class)
public class AlertSetActivityTest {

    private static void touch(DrawGeometry view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // obtain with metaState 0 builds a single-pointer event at view coordinates; recycle
        // returns it to the pool after the listener has handled it, so the event must not be kept.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouch(view, e);
        e.recycle();
    }

    @Test
    public void revokeTakesBackLastMove() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("RDalertset000001", 0);
        AlertSetActivity a = Robolectric.buildActivity(AlertSetActivity.class,
                new Intent(app, AlertSetActivity.class).putExtra("alertType", 1)).setup().get();
        DevSetTestSupport.idle();
        AlertSetFunctionFragment function = (AlertSetFunctionFragment) a.getSupportFragmentManager().findFragmentById(R.id.devset_alert_set_function);
        AlertSetPreviewFragment preview = (AlertSetPreviewFragment) a.getSupportFragmentManager().findFragmentById(R.id.devset_alert_set_preview);
        DrawGeometry shape = preview.shapeView;
        // A view that was never laid out has zero size; the 400 by 300 box puts the touches at
        // (200,150) to (240,150) inside it.
        shape.layout(0, 0, 400, 300);
        function.onItemClick(null, 1, "TR_Quadrilateral");
        // Both drags are purely horizontal, so the x of vertex 0 records their sum.
        float startX = shape.getVertex().get(0).x;
        touch(shape, MotionEvent.ACTION_DOWN, 200, 150);
        touch(shape, MotionEvent.ACTION_MOVE, 220, 150);
        touch(shape, MotionEvent.ACTION_UP, 220, 150);
        touch(shape, MotionEvent.ACTION_DOWN, 220, 150);
        touch(shape, MotionEvent.ACTION_MOVE, 240, 150);
        touch(shape, MotionEvent.ACTION_UP, 240, 150);
        // Two drags of 20 each give startX + 40, within 0.01.
        assertEquals(startX + 40, shape.getVertex().get(0).x, 0.01);
        function.revokeButton.performClick();
        // All four corners must remain, so revoke undid a move rather than clearing the shape, and
        // x falls back to startX + 20, the state after the first drag.
        assertEquals(4, shape.getVertex().size());
        assertEquals(startX + 20, shape.getVertex().get(0).x, 0.01);
    }

    @Test
    public void lineDirectionPickedAndSaved() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("RDalertset000002", 0);
        AlertSetActivity a = Robolectric.buildActivity(AlertSetActivity.class,
                new Intent(app, AlertSetActivity.class).putExtra("alertType", 0)).setup().get();
        DevSetTestSupport.idle();
        AlertSetFunctionFragment function = (AlertSetFunctionFragment) a.getSupportFragmentManager().findFragmentById(R.id.devset_alert_set_function);
        // With alertType 0, the boundary direction button is shown.
        assertEquals(View.VISIBLE, function.boundaryDirectionButton.getVisibility());
        // one Direction button: the line's other, unhandled one stays out of sight
        assertFalse(function.lineTriggerDirectionButton.isShown());
        function.boundaryDirectionButton.performClick();
        DevSetTestSupport.idle();
        DirectionSelectDialog dialog = (DirectionSelectDialog) a.getSupportFragmentManager().findFragmentByTag(DirectionSelectDialog.class.getSimpleName());
        // Entry 1 of directionItems, confirmed with sure and then saved, must come back as
        // direction 1 in the result intent.
        dialog.directionItems[1].performClick();
        dialog.sureButton.performClick();
        DevSetTestSupport.idle();
        function.saveButton.performClick();
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("direction", -1));
    }

    @Test
    public void arrowHeadOfTheDefaultLinePointsAcrossIt() {
        // a new line rule is drawn level across the middle of the view
        GeometryModel line = new GeometryModel();
        line.setGeometryType(2);
        // With width 400 and height 300, the level line sits at y = 150, the baseline both
        // assertions measure from.
        line.initPoints(null, 400, 300, 0, 0);
        line.setDirection(1);
        // controlPoints[0] is treated as the arrow tip and entries 2 and 3 as its barbs.
        GeometryPoint[] cp = line.calculator.controlPoints;
        // both barbs lie between the tip and the line, one on each side of the tip
        assertTrue(Math.abs(cp[2].y - 150) < Math.abs(cp[0].y - 150) && Math.abs(cp[3].y - 150) < Math.abs(cp[0].y - 150));
        // A negative product of the barbs' x offsets from the tip puts them on opposite sides of
        // it; for example, offsets of -10 and +10 give -100.
        assertTrue((cp[2].x - cp[0].x) * (cp[3].x - cp[0].x) < 0);
    }
}
