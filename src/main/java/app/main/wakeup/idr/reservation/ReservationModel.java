/*
 * Both reads go through IdrConfigModel.getConfig with the reserve wake-up config name, and toList
 * turns the reply into a new list of the entries that have a DateTime. Deleting reads the config
 * again, removes one entry and writes the rest back with setConfig. A failed read is passed
 * straight to the caller's callback. wakeReservation only forwards to wakeUpDevice.
 */
package app.main.wakeup.idr.reservation;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;

import java.util.ArrayList;
import java.util.List;

import app.core.wakeup.callback.reservation.ReserveWakeUpManager;
import app.device.ability.ResultCallback;
import app.main.devset.idr.IdrConfigModel;

/**
 * Reads the reserved calls of a device and deletes one of them.
 */
public class ReservationModel extends IdrConfigModel {

    public void fetchReservations(String devId, final ResultCallback<List<ReserveWakeUp.Parameter>> callback) {
        getConfig(devId, ReserveWakeUpManager.CONFIG_NAME, -1, ReserveWakeUp.Parameter.class, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(toList(result));
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                callback.onFailed(msg, ex, errorMsg);
            }
        });
    }

    public void removeReservation(final String devId, final ReserveWakeUp.Parameter item, final ResultCallback<Object> callback) {
        getConfig(devId, ReserveWakeUpManager.CONFIG_NAME, -1, ReserveWakeUp.Parameter.class, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                List<ReserveWakeUp.Parameter> list = toList(result);
                for (int i = 0; i < list.size(); i++) {
                    ReserveWakeUp.Parameter p = list.get(i);
                    // An entry matches by ID when the target has one, otherwise by an equal,
                    // non-null DateTime. Only the first match is removed; when nothing matches,
                    // the list is written back unchanged.
                    if (item.ID != null ? item.ID.equals(p.ID) : p.DateTime != null && p.DateTime.equals(item.DateTime)) {
                        list.remove(i);
                        break;
                    }
                }
                // The written list comes from toList, so entries without a DateTime are not
                // written back.
                setConfig(devId, ReserveWakeUpManager.CONFIG_NAME, -1, list, callback);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                callback.onFailed(msg, ex, errorMsg);
            }
        });
    }

    public void wakeReservation(String devId, ResultCallback<Object> callback) {
        wakeUpDevice(devId, callback);
    }

    private static List<ReserveWakeUp.Parameter> toList(Object result) {
        List<ReserveWakeUp.Parameter> list = new ArrayList<>();
        // Anything other than a List, null included, gives an empty list.
        if (result instanceof List) {
            for (Object o : (List) result) {
                if (o instanceof ReserveWakeUp.Parameter && ((ReserveWakeUp.Parameter) o).DateTime != null) {
                    list.add((ReserveWakeUp.Parameter) o);
                }
            }
        }
        return list;
    }
}
