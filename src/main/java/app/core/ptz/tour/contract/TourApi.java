/*
 * Device calls for PTZ presets and tours, each naming a device id and channel and answered through
 * a TourResultListener. onSuccess carries the data, and onResult carries a failed or unexpected
 * reply.
 */
package app.core.ptz.tour.contract;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

/**
 * The device's PTZ preset and tour commands.
 */
public interface TourApi {

    interface TourResultListener<T> {
        void onSuccess(T data);

        /** A failed or unexpected reply, with the reply text. */
        void onResult(Message msg, MsgContent ex, String json);
    }

    /**
     * Takes tour before preset, while sendTourOperation and sendAddTour take preset first.
     */
    void sendPresetCommand(String devId, int channel, String command, int tour, int preset, TourResultListener listener);

    void sendTourOperation(String devId, int channel, String command, int preset, int tour, TourResultListener listener);

    void sendAddTour(String devId, int channel, String command, int preset, int tour, int duration, TourResultListener listener);

    void queryTourList(String devId, int channel, TourResultListener<List<PTZTourBean>> listener);

    void refreshTours(TourResultListener listener);

    void release();
}
