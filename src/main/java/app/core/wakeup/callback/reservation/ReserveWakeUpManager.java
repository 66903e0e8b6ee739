/*
 * Edits a device's reserved wake-up list by reading the Consumer.ReserveWakeUp config, changing
 * the list in memory and writing the whole list back. addReservation and modifyReservation pass a
 * ListEditor to readList. An editor that reports its own failure returns false, which stops the
 * write. Read or write failures go straight to the caller's callback.
 */
package app.core.wakeup.callback.reservation;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;

import java.util.ArrayList;
import java.util.List;

import app.device.ability.ResultCallback;
import app.main.devset.idr.IdrConfigModel;
import common.main.link.http.RequestCallback;

/**
 * Adds and edits the reserved calls of a device: the device's list is read, changed and written
 * back. A list holds at most MAX_COUNT entries; adding more fails with ERROR_LIST_FULL.
 */
public class ReserveWakeUpManager extends IdrConfigModel {
    public static final String CONFIG_NAME = "Consumer.ReserveWakeUp";
    public static final int MAX_COUNT = 5;
    /**
     * Sent as arg1 of a new Message, with null content and null text.
     */
    public static final int ERROR_LIST_FULL = -10000;

    public void addReservation(final String devId, final ReserveWakeUp.Parameter item, final RequestCallback<Object> callback) {
        readList(devId, callback, new ListEditor() {
            @Override
            public boolean edit(List<ReserveWakeUp.Parameter> list) {
                // Checked before adding, so a list of 5 rejects the sixth entry and nothing is
                // written.
                if (list.size() >= MAX_COUNT) {
                    Message msg = new Message();
                    msg.arg1 = ERROR_LIST_FULL;
                    callback.onFailure(msg, null, null);
                    return false;
                }
                if (item.ID == null || item.ID.length() == 0) {
                    // An item without an ID gets the current milliseconds as text, which
                    // modifyReservation later matches on.
                    item.ID = String.valueOf(System.currentTimeMillis());
                }
                list.add(item);
                return true;
            }
        });
    }

    public void modifyReservation(final String devId, final ReserveWakeUp.Parameter item, final RequestCallback<Object> callback) {
        readList(devId, callback, new ListEditor() {
            @Override
            public boolean edit(List<ReserveWakeUp.Parameter> list) {
                // An entry with the same ID is replaced in place, and the size is not checked
                // then.
                for (int i = 0; i < list.size(); i++) {
                    if (item.ID != null && item.ID.equals(list.get(i).ID)) {
                        list.set(i, item);
                        return true;
                    }
                }
                // No match makes this an add with the same size limit, but no ID is assigned.
                if (list.size() >= MAX_COUNT) {
                    Message msg = new Message();
                    msg.arg1 = ERROR_LIST_FULL;
                    callback.onFailure(msg, null, null);
                    return false;
                }
                list.add(item);
                return true;
            }
        });
    }

    public void wakeUpDevice(String devId, final RequestCallback<Object> callback) {
        // Adapts the parent's ResultCallback to RequestCallback, passing success and failure
        // through unchanged.
        super.wakeUpDevice(devId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                callback.onFailure(msg, ex, errorMsg);
            }
        });
    }

    private interface ListEditor {
        boolean edit(List<ReserveWakeUp.Parameter> list);
    }

    private void readList(final String devId, final RequestCallback<Object> callback, final ListEditor editor) {
        getConfig(devId, CONFIG_NAME, -1, ReserveWakeUp.Parameter.class, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                List<ReserveWakeUp.Parameter> list = new ArrayList<>();
                if (result instanceof List) {
                    for (Object o : (List) result) {
                        // Only Parameter entries with a DateTime are kept, so entries without one
                        // are dropped from the list written back.
                        if (o instanceof ReserveWakeUp.Parameter && ((ReserveWakeUp.Parameter) o).DateTime != null) {
                            list.add((ReserveWakeUp.Parameter) o);
                        }
                    }
                }
                // false means the editor already called onFailure; returning here sends nothing
                // and avoids a second callback.
                if (!editor.edit(list)) {
                    return;
                }
                // The whole edited list replaces the config, including entries that were not
                // changed.
                setConfig(devId, CONFIG_NAME, -1, list, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.onSuccess(o);
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                        callback.onFailure(msg, ex, errorMsg);
                    }
                });
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                callback.onFailure(msg, ex, errorMsg);
            }
        });
    }
}
