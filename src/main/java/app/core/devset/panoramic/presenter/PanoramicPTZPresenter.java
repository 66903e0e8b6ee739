/*
 * Drives the capture as a chain of SDK replies: capture sends the PTZ move, its reply in
 * OnFunSDKResult triggers snap, and the snap reply saves the picture and calls finishItem, which
 * starts the next cell. The cell index is sent as the request's sequence number and comes back as
 * ex.seq. The flags running, paused, single and pending, together with current, decide whether
 * finishItem continues and whether resume may restart a cell. stop unregisters from the SDK, and
 * capture registers again when needed.
 */
package app.core.devset.panoramic.presenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.core.devset.panoramic.view.PanoramicPTZView;

/**
 * Captures the nine images of a panorama: for each cell of a 3x3 grid the camera is turned to the
 * cell's point (OPPTZControl with a Point of Left/Top in 0..8192) and a device snapshot (OPSNAP) is
 * stored as a file. Cells are done one after another; a failed cell gets a null path and may be
 * retried with selectItem.
 */
public class PanoramicPTZPresenter implements IFunSDKResult {
    private static final int COUNT = 9;
    private static final int CMD_PTZ = 1400;
    private static final int CMD_SNAP = 1560;

    private final Context context;
    private final String devId;
    private final PanoramicPTZView view;
    private int userId;
    private final String[] paths = new String[COUNT];
    /**
     * Cell of the latest capture, or -1 before any; resume restarts from it.
     */
    private int current = -1;
    private boolean running;
    private boolean paused;
    private boolean single;
    /**
     * True from a capture until its cell finishes, so resume does not send a second request for a
     * cell still in flight.
     */
    private boolean pending;

    public PanoramicPTZPresenter(Context context, String devId, PanoramicPTZView view) {
        this.context = context;
        this.devId = devId;
        this.view = view;
        userId = FunSDK.GetId(userId, this);
    }

    public void start() {
        for (int i = 0; i < COUNT; i++) {
            paths[i] = null;
        }
        running = true;
        single = false;
        paused = false;
        capture(0);
    }

    public void selectItem(int pos) {
        if (pos < 0 || pos >= COUNT) {
            return;
        }
        running = true;
        // A single retry captures only this cell; finishItem then stops instead of moving on,
        // unless this completes the grid.
        single = true;
        capture(pos);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        // Only a paused run with no request pending is restarted, at the current cell; in every
        // case the paused flag is cleared.
        if (paused && running && current >= 0 && !pending) {
            paused = false;
            capture(current);
        }
        paused = false;
    }

    public void stop() {
        running = false;
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    private void capture(int pos) {
        if (userId == 0) {
            userId = FunSDK.GetId(userId, this);
        }
        current = pos;
        pending = true;
        view.onItemLoading(pos);
        OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
        bean.setCommand("PositionPoint");
        bean.getParameter().setChannel(0);
        // Columns and rows of the 3x3 grid map to 0, 4096 and 8192; for example, cell 5 is column
        // 2, row 1, giving Left 8192 and Top 4096.
        bean.getParameter().getPoint().setLeft((pos % 3) * 8192 / 2);
        bean.getParameter().getPoint().setTop((pos / 3) * 8192 / 2);
        FunSDK.DevCmdGeneral(userId, devId, CMD_PTZ, "OPPTZControl", -1, 15000,
                HandleConfigData.getSendData("OPPTZControl", "0x01", bean).getBytes(), -1, pos);
    }

    private void snap(int pos) {
        FunSDK.DevCmdGeneral(userId, devId, CMD_SNAP, "OPSNAP", -1, 15000, null, 0, pos);
    }

    private String save(int pos, byte[] data) {
        try {
            File dir = new File(context.getCacheDir(), "panorama");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // One file per device and cell, overwritten by later captures of the same cell.
            File file = new File(dir, devId + "_" + pos + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void finishItem(int pos, String path) {
        pending = false;
        paths[pos] = path;
        view.onItemLoaded(pos, path);
        // While paused or stopped, the result is stored and shown but the chain halts here.
        if (paused || !running) {
            return;
        }
        boolean all = true;
        for (String p : paths) {
            if (p == null) {
                all = false;
                break;
            }
        }
        if (all) {
            running = false;
            ArrayList<String> list = new ArrayList<>();
            for (String p : paths) {
                list.add(p);
            }
            view.onImagesReady(list);
        } else if (!single && pos + 1 < COUNT) {
            capture(pos + 1);
        } else {
            running = false;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies after stop, or with another what value, are ignored, so late answers cannot
        // restart the chain.
        if (msg.what != 5131 || !running || ex == null) {
            return 0;
        }
        int pos = ex.seq;
        if (pos < 0 || pos >= COUNT) {
            return 0;
        }
        if ("OPPTZControl".equals(ex.str)) {
            if (msg.arg1 < 0) {
                finishItem(pos, null);
            } else {
                snap(pos);
            }
        } else if ("OPSNAP".equals(ex.str)) {
            String path = msg.arg1 < 0 || ex.pData == null || ex.pData.length == 0 ? null : save(pos, ex.pData);
            finishItem(pos, path);
        }
        return 0;
    }
}
