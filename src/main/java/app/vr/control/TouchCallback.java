/*
 * Callback whose onTouch VRControl invokes for each touch event it goes on to process.
 */
package app.vr.control;

public abstract class TouchCallback {
    public abstract void onTouch();
}
