/*
 * A SurfaceView that turns finger input into PTZ movement, zoom and focus commands for the current
 * device through FunSDK, taking the device id and state from DeviceManager. surfaceCreated
 * registers the view with FunSDK, and the returned handle is passed to every later command until
 * surfaceDestroyed unregisters it. A caller drives a drag by calling onTouchDown, then onTouchMove
 * for each move, then onTouchUp. Down stores the start point and time. Move picks a direction
 * code, reports an arrow to the PtzControlListener and, for two-finger drags with commands
 * enabled, starts movement. Up stops that movement or, when commands are disabled, sends a JSON
 * electronic PTZ command built by sendDirectionCommand, while pinch gestures delivered to onScale
 * send zoom codes.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.ui.ptz.PtzControlListener;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPElecPTZControl;
import com.sydevia.widget.ArrowView.Direction;

import java.util.Queue;

public class MyDirection extends SurfaceView implements SurfaceHolder.Callback, IFunSDKResult,
        ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Handle from FunSDK.RegUser, passed as the first argument of every FunSDK call here; it is 0
     * before surfaceCreated and after surfaceDestroyed.
     */
    public int sdkHandle;
    /**
     * Set to 1 once onTouchMove sees a drag past the 50-pixel threshold, and back to 0 by
     * onTouchUp.
     */
    public int gestureState = 0;
    public int viewHeight;
    public int viewWidth;
    /**
     * Last direction code chosen by onTouchMove or onScale; it keeps its old value when a move
     * matches no quadrant or a scale vote ties.
     */
    public int direction;
    public float touchX;
    public float touchY;
    /**
     * Direction code of the last movement command sent by onTouchMove, so repeated moves in the
     * same direction send nothing new; -1 until the first one.
     */
    public int lastDirection = -1;
    /**
     * Time of the last onTouchDown; isRecentlyActive compares against it, and the delayed stop in
     * onTouchUp uses it as a token for the gesture that scheduled it.
     */
    public long lastActionTime;
    public float scaleThreshold = 0.5f;
    /**
     * True while a movement command from onScale, setScaleQueue or onTouchMove is in effect;
     * onTouchUp only sends a stop when it is set.
     */
    public boolean moving = false;
    /**
     * Recent pinch scale factors that setScaleQueue votes over.
     */
    public Queue<Float> scaleQueue;
    public PtzControlListener listener;

    /**
     * Touch-down point that sendDirectionCommand measures offsets from; unlike touchX and touchY
     * it is not cleared by reset.
     */
    public float anchorX;
    public float anchorY;
    /**
     * Built once by sendDirectionCommand and reused; ptzJson holds a reference to ptzControl, so
     * each call's changes to it appear in the next toJSONString.
     */
    public OPElecPTZControl ptzControl;
    public JSONObject ptzJson;
    /**
     * Copy of the last comTakeEnable passed to onTouchMove; onTouchUp sends a JSON command only
     * when it is false, so a gesture with no move reuses the previous gesture's value.
     */
    public boolean commandEnabled = true;
    public boolean disablePtz;

    public MyDirection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDirection(Context context) {
        super(context);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        return 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Reads the view's own size instead of the width and height arguments.
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Results from the SDK arrive at OnFunSDKResult, which ignores them and returns 0.
        sdkHandle = FunSDK.RegUser(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        FunSDK.UnRegUser(sdkHandle);
        // Zeroing keeps later calls from passing the handle that was just unregistered.
        sdkHandle = 0;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.d("QQ", "EEEEEQ");
        // The first six factors go straight in, and each one decides the zoom code by itself; from
        // the seventh on, setScaleQueue votes over the stored factors.
        if (scaleQueue.size() <= 5) {
            scaleQueue.offer(detector.getScaleFactor());
            // A factor of at least 1 (fingers spreading) picks 9, the code setZoomIn sends;
            // anything smaller picks 8, the code setZoomOut sends.
            if (detector.getScaleFactor() >= 1) {
                direction = 9;
            } else {
                direction = 8;
            }
            // Sent on every scale event, with a fixed 80 where onTouchMove passes its speed.
            FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance()
                            .getCurrentDevId(), DeviceManager.getInstance().getState(),
                    direction, 0, 80, 0);
            moving = true;
            Log.e("View", "onScale");
        } else {
            setScaleQueue(detector.getScaleFactor());
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Adds the factor, dropping the oldest one first if the queue refuses it, then picks the zoom
     * code by strict majority. Example: 7 factors with 4 at or above 1 gives 4 > 7/2 = 3, so 9.
     * With 6 factors split 3 and 3, neither count exceeds 3, so direction keeps its previous value
     * and that command is sent again.
     */
    private void setScaleQueue(float factor) {
        if (!scaleQueue.offer(factor)) {
            scaleQueue.poll();
            scaleQueue.offer(factor);
        }
        int enlarge = 0;
        int narrow = 0;
        for (Float num : scaleQueue) {
            if (num >= 1) {
                enlarge++;
            } else {
                narrow++;
            }
        }
        // zoom in or out by majority of the recent scale factors
        if (enlarge > scaleQueue.size() / 2) {
            direction = 9;
        } else if (narrow > scaleQueue.size() / 2) {
            direction = 8;
        }
        FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance()
                        .getCurrentDevId(), DeviceManager.getInstance().getState(),
                direction, 0, 80, 0);
        moving = true;
        Log.e("View", "setScaleQueue");
    }

    /**
     * Clears only the move origin; anchorX, anchorY and lastActionTime keep their values.
     */
    public void reset() {
        touchX = 0;
        touchY = 0;
    }



    /**
     * Slope limits for sendDirectionCommand: tan 70° is about 2.75 and tan 20° about 0.36. A drag
     * within 20° of horizontal or vertical counts as straight, and anything between counts as
     * diagonal.
     */
    public final double MAX_RADIO = Math.tan(Math.toRadians(70));
    public final double MIN_RADIO = Math.tan(Math.toRadians(20));

    /**
     * 计算角度 发送命令
     */
    public final void sendDirectionCommand(float curX, float curY, boolean comTakeEnable) {
        if (ptzControl == null || ptzJson == null) {
            ptzControl = new OPElecPTZControl();
            ptzJson = new JSONObject();
            ptzJson.put("Name", "OPElecPTZControl");
            ptzJson.put("SessionID", "0x0000000001");
            ptzJson.put("OPElecPTZControl", ptzControl);
        }

        // radio is |dy| / |dx| from the anchor. Example: anchor (100,100) and point (200,150) give
        // 50/100 = 0.5, between the limits, so DirectionRightDown with PixelsX 100 and PixelsY 50.
        // With dx 0 the ratio is infinite and the up or down branch is taken. At the anchor itself
        // it is NaN, no branch matches, and the JSON is sent with whatever ptzControl already
        // holds.
        float radio = Math.abs(curY - anchorY) / Math.abs(curX - anchorX);
        Log.i("dev------", "  radio : " + radio + "   MAX_RADIO : " + MAX_RADIO + "  MIN_RADIO  : " + MIN_RADIO);
        // Right of the anchor and flatter than 70°; the inner checks split diagonal from straight
        // right. Screen y grows downward, so curY > anchorY means below.
        if (curX > anchorX && radio < MAX_RADIO) {
            if (curY > anchorY && (radio < MAX_RADIO && radio > MIN_RADIO)) {// 右下
                ptzControl.setCommand(Direction.DirectionRightDown.name());
                ptzControl.getParameter().getPOINT().setPixelsX((int) (curX - anchorX));
                ptzControl.getParameter().getPOINT().setPixelsY((int) (curY - anchorY));
                ptzControl.getParameter().setStep(4);
                if (listener != null) {
                    listener.onDirectionCommand(Direction.DirectionRightDown);
                }
            } else if (curY < anchorY && (radio < MAX_RADIO && radio > MIN_RADIO)) {  // 右上
                ptzControl.setCommand(Direction.DirectionRightUp.name());
                ptzControl.getParameter().getPOINT().setPixelsX((int) (curX - anchorX));
                ptzControl.getParameter().getPOINT().setPixelsY((int) (anchorY - curY));
                ptzControl.getParameter().setStep(4);
                if (listener != null) {
                    listener.onDirectionCommand(Direction.DirectionRightUp);
                }
            } else {   //  右边
                // Slopes at or under MIN_RADIO, including a zero vertical offset, land here with
                // PixelsY 0.
                ptzControl.setCommand(Direction.DirectionRight.name());
                ptzControl.getParameter().getPOINT().setPixelsX((int) (curX - anchorX));
                ptzControl.getParameter().getPOINT().setPixelsY(0);
                ptzControl.getParameter().setStep(4);
                if (listener != null) {
                    listener.onDirectionCommand(Direction.DirectionRight);
                }
            }
        } else if (curX < anchorX && radio < MAX_RADIO) {
            if (curY > anchorY && (radio < MAX_RADIO && radio > MIN_RADIO)) {  // 左下
                ptzControl.setCommand(Direction.DirectionLeftDown.name());
                ptzControl.getParameter().getPOINT().setPixelsX((int) (anchorX - curX));
                ptzControl.getParameter().getPOINT().setPixelsY((int) (curY - anchorY));
                ptzControl.getParameter().setStep(4);
                if (listener != null) {
                    listener.onDirectionCommand(Direction.DirectionLeftDown);
                }
            } else if (curY < anchorY && (radio < MAX_RADIO && radio > MIN_RADIO)) {   // 左上
                ptzControl.setCommand(Direction.DirectionLeftUp.name());
                ptzControl.getParameter().getPOINT().setPixelsX((int) (anchorX - curX));
                ptzControl.getParameter().getPOINT().setPixelsY((int) (anchorY - curY));
                ptzControl.getParameter().setStep(4);
                if (listener != null) {
                    listener.onDirectionCommand(Direction.DirectionLeftUp);
                }
            } else { // 左边
                ptzControl.setCommand(Direction.DirectionLeft.name());
                ptzControl.getParameter().getPOINT().setPixelsX((int) (anchorX - curX));
                ptzControl.getParameter().getPOINT().setPixelsY(0);
                ptzControl.getParameter().setStep(4);
                if (listener != null) {
                    listener.onDirectionCommand(Direction.DirectionLeft);
                }
            }
        } else if (curY > anchorY) {
            ptzControl.setCommand(Direction.DirectionDown.name());
            ptzControl.getParameter().getPOINT().setPixelsX(0);
            ptzControl.getParameter().getPOINT().setPixelsY((int) (curY - anchorY));
            ptzControl.getParameter().setStep(4);
            if (listener != null) {
                listener.onDirectionCommand(Direction.DirectionDown);
            }
        } else if (curY < anchorY) {
            ptzControl.setCommand(Direction.DirectionUp.name());
            ptzControl.getParameter().getPOINT().setPixelsX(0);
            ptzControl.getParameter().getPOINT().setPixelsY((int) (anchorY - curY));
            ptzControl.getParameter().setStep(4);
            if (listener != null) {
                listener.onDirectionCommand(Direction.DirectionUp);
            }
        }
        String json = ptzJson.toJSONString();
        Log.i("dev------", "json  :  " + json);
        // Sends the serialized JSON bytes as command 1402 under the name OPElecPTZControl to the
        // current device.
        FunSDK.DevCmdGeneral(sdkHandle, DeviceManager.getInstance().getCurrentDevId(), 1402, "OPElecPTZControl", 0, 8000, json.getBytes(), -1, 0);
    }

    /**
     * True for 500 ms after the last onTouchDown; a down at 1000 ms makes it true up to 1499 ms.
     */
    public final boolean isRecentlyActive() {
        long curTime = System.currentTimeMillis();
        if (lastActionTime + 500 > curTime)
            return true;
        else
            return false;
    }

    /**
     * The move origin and the anchor both start at the down point, so onTouchMove and
     * sendDirectionCommand measure from the same place; isTwoTouch is not used here.
     */
    public void onTouchDown(boolean isTwoTouch,float curX,float curY){
        touchX = curX;
        touchY = curY;
        anchorX = curX;
        anchorY = curY;
        lastActionTime = System.currentTimeMillis();
    }

    public void onTouchMove(boolean isTwoTouch,float curX,float curY,boolean comTakeEnable,boolean reverseh,boolean reversev){
        commandEnabled = comTakeEnable;
        // Offsets are measured from the down point, not the previous move, so a drag must go 50
        // pixels from its start on either axis before anything happens.
        float movx = Math.abs(curX - touchX);
        float movy = Math.abs(curY - touchY);
        // tang above 1.5 counts as vertical: 40 across and 80 down gives 2, vertical, while 80
        // across and 60 down gives 0.75, horizontal. A movx of 0 makes tang infinite, which is
        // vertical.
        float tang = movy/movx;
        // ignore little move
        if (movy >= 50 || movx >= 50) {
            // A move with x or y exactly equal to the origin matches none of the four quadrants,
            // so direction and the arrow stay as they were, while gestureState and any command
            // still follow.
            if (curY > touchY && curX > touchX){
                // right-down
                if(tang > 1.5){
                    // up-down
                    if (reversev){
                        // Across all quadrants the pairing is fixed: downward is code 1 with arrow
                        // 0, upward code 0 with arrow 2, rightward code 2 with arrow 1 and
                        // leftward code 3 with arrow 3. reversev and reverseh swap the vertical or
                        // horizontal pair.
                        direction = 0;
                        if (listener != null) {
                            listener.onDirectionArrow(2);
                        }
                    } else {
                        direction = 1;
                        if (listener != null) {
                            listener.onDirectionArrow(0);
                        }
                    }

                }else {
                    // left-right
                    if (reverseh){
                        direction = 3;
                        if (listener != null) {
                            listener.onDirectionArrow(3);
                        }
                    }else {
                        direction = 2;
                        if (listener != null) {
                            listener.onDirectionArrow(1);
                        }
                    }

                }
            }else if (curY > touchY && curX < touchX){
                // left-down
                if(tang > 1.5){
                    // up-down
                    if (reversev){
                        direction = 0;
                    } else {
                        direction = 1;
                    }
                    if (listener != null) {
                        listener.onDirectionArrow(reversev ? 2 : 0);
                    }
                }else {
                    // left-right
                    if (reverseh){
                        direction = 2;
                    }else {
                        direction = 3;
                    }
                    if (listener != null) {
                        listener.onDirectionArrow(reverseh ? 1 : 3);
                    }
                }
            }else if (curY < touchY && curX < touchX){
                // left-up
                if(tang > 1.5){
                    // up-down
                    if (reversev){
                        direction = 1;
                    } else {
                        direction = 0;
                    }
                    if (listener != null) {
                        listener.onDirectionArrow(reversev ? 0 : 2);
                    }
                }else {
                    // left-right
                    if (reverseh){
                        direction = 2;
                    }else {
                        direction = 3;
                    }
                    if (listener != null) {
                        listener.onDirectionArrow(reverseh ? 1 : 3);
                    }
                }

            }else if (curY < touchY && curX > touchX){
                // right-up
                if(tang > 1.5){
                    // up-down
                    if (reversev){
                        direction = 1;
                    } else {
                        direction = 0;
                    }
                    if (listener != null) {
                        listener.onDirectionArrow(reversev ? 0 : 2);
                    }
                }else {
                    // left-right
                    if (reverseh){
                        direction = 3;
                    }else {
                        direction = 2;
                    }
                    if (listener != null) {
                        listener.onDirectionArrow(reverseh ? 3 : 1);
                    }
                }
            }
            gestureState = 1;

            // Commands go out only when comTakeEnable is set and the drag is two-finger; other
            // moves only update the direction, arrow and gestureState.
            if (comTakeEnable) {
                // Stored per device id with default 1; 0, 1 and 2 map to 0.5, 1 and 2, and any
                // other value leaves speed at 0.
                int turnSpeed = SharedPrefs.getInstance(getContext().getApplicationContext()).getInt("turn_around_speed" + DeviceManager.getInstance().getCurrentDevId(), 1);
                double speed = 0;
                if (turnSpeed == 0){
                    speed = 0.5;
                } else if(turnSpeed == 1){
                    speed = 1;
                } else if(turnSpeed == 2){
                    speed = 2;
                }
                // The first qualifying move starts the movement; later moves in the same gesture
                // resend only when the direction differs from lastDirection.
                if (isTwoTouch && !moving) {
                    setDirection(direction);
                    // left-right
                    if (direction == 2 || direction == 3) {
                        // Horizontal codes get speed*4 and vertical ones speed*2, cast to int: a
                        // stored 0 gives 2 and 1, and a stored 2 gives 8 and 4.
                        FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance().getCurrentDevId(), DeviceManager.getInstance().getState(), direction, 0, (int)(speed * 4), 0);
                    } else {  // up-down
                        FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance().getCurrentDevId(), DeviceManager.getInstance().getState(), direction, 0, (int)(speed * 2), 0);
                    }
                    moving = true;
                    lastDirection = direction;
                } else if (isTwoTouch) {
                    if (direction != lastDirection) {
                        if (direction == 2 || direction == 3) {
                            FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance().getCurrentDevId(), DeviceManager.getInstance().getState(), direction, 0, (int)(speed * 4), 0);
                        } else {
                            FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance().getCurrentDevId(), DeviceManager.getInstance().getState(), direction, 0, (int)(speed * 2), 0);
                        }
                        lastDirection = direction;
                    }
                }
            }
        }
    }
    public void onTouchUp(boolean isTwoTouch,float curX,float curY){
        float touchdx = Math.abs(curX - touchX);
        float tochdy = Math.abs(curY - touchY);
        if (isTwoTouch) {
            if (moving) {
                if (direction == 0) {
                }
                // Within 500 ms of touch down the stop is delayed by 800 ms. new Handler() binds
                // to the calling thread's Looper, so this must run on a thread that has one.
                if (isRecentlyActive()) {
                    // a short touch: stop the movement after a delay
                    final long downTime = lastActionTime;
                    final int stopDirection = direction;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A newer onTouchDown has changed lastActionTime, so that gesture now
                            // owns the movement and this stop is dropped.
                            if (lastActionTime != downTime) {
                                return;
                            }
                            // The flag 1, where onTouchMove passes 0, ends the movement for the
                            // captured direction.
                            FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance()
                                            .getCurrentDevId(), DeviceManager
                                            .getInstance().getState(), stopDirection, 1, 4,
                                    0);
                            setDirection(-1);
                            moving = false;
                        }
                    }, 800);
                } else {
                    // Longer holds stop at once with the current direction.
                    FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance().getCurrentDevId(), DeviceManager.getInstance().getState(), direction, 1, 4, 0);
                    setDirection(-1);
                    moving = false;
                }
            }
        }
        gestureState = 0;
        // When the last move had commands disabled, the lift point is sent as a JSON command
        // relative to the anchor, whether or not the touch was two-finger.
        if (!commandEnabled) {
            sendDirectionCommand(curX, curY, commandEnabled);
        }
    }

    public void setDirection(int direction) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every branch returns super.onTouchEvent, so touches are not turned into commands here;
        // the onTouch* methods are driven by callers.
        if (disablePtz)
            return super.onTouchEvent(event);
        if (event.getPointerCount() >= 2) {
            return super.onTouchEvent(event);
        }
        Log.i("MyDirection", "Mydirection---->" + event.getPointerCount() + "event-->" + event.getAction());
        return super.onTouchEvent(event);
    }

    public void setDisablePTZ(boolean disablePTZ) {
        disablePtz = disablePTZ;
    }

    public void setVideoScale(int scale) {

    }

    /**
     * Code 10 here and 11 in setFocusNear, with state sent as 1 or 0 and a fixed 4 as the next
     * argument.
     */
    public void setFocusFar(boolean state) {
        FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance()
                .getCurrentDevId(), DeviceManager.getInstance().getState(), 10,
                state ? 1 : 0, 4, 0);
    }

    public void setFocusNear(boolean state) {
        FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance()
                .getCurrentDevId(), DeviceManager.getInstance().getState(), 11,
                state ? 1 : 0, 4, 0);
    }

    public void setPtzControlListener(PtzControlListener l) {
        this.listener = l;
    }

    /**
     * 9 here and 8 in setZoomOut are the codes onScale picks for factors at or above 1 and below
     * 1.
     */
    public void setZoomIn(boolean state) {
        FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance()
                .getCurrentDevId(), DeviceManager.getInstance().getState(), 9,
                state ? 1 : 0, 4, 0);
    }

    public void setZoomOut(boolean state) {
        FunSDK.DevPTZControl(sdkHandle, DeviceManager.getInstance()
                .getCurrentDevId(), DeviceManager.getInstance().getState(), 8,
                state ? 1 : 0, 4, 0);
    }

}
