/*
 * Lists a device's reserved wake-up calls and lets the user add, edit and delete them. prepareWake
 * builds the list, and loadReservations runs after the wake steps (onWakeFinished, onWakeResult)
 * and after any device configuration callback. It fetches the entries through ReservationModel and
 * replaces the shared reservations list that the adapter and CallSetActivity work on. Deleting may
 * first wake the device, depending on its type, and then removes the entry on the device before
 * removing it locally. A progress dialog from getLocationHelper is shown before each request and
 * dismissed on both success and error.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.flow.ConfigCallback;
import app.device.DeviceManager;
import app.devicetype.DeviceTypeUtils;
import app.ui.ErrorCodeHelper;
import app.wakeup.WakeUpBaseActivity;
import app.device.ability.ResultCallback;
import app.main.wakeup.idr.reservation.ReservationAdapter;
import app.main.wakeup.idr.reservation.ReservationModel;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

public class CallListActivity extends WakeUpBaseActivity implements ConfigCallback {
    public RecyclerView recyclerView;
    public ReservationAdapter adapter;
    public ReservationModel presenter;
    /**
     * The same list instance is given to the adapter and passed to CallSetActivity.
     * loadReservations replaces it and calls adapter.setData, so both then refer to the fetched
     * list.
     */
    public List<ReserveWakeUp.Parameter> reservations = new ArrayList<>();
    public String deviceId;
    public ImageView emptyView;

    /**
     * The position is used directly as an index into reservations.
     */
    public ReservationAdapter.ItemListener itemClickListener = new ReservationAdapter.ItemListener() {
        @Override
        public void onDeleteClick(View view, int position) {
            wakeAndDelete(position);
        }

        @Override
        public void onEditClick(View view, int position) {
            // Editing passes 1 and the clicked position, while the add button in initViews passes
            // 0 and -1.
            CallSetActivity.start(CallListActivity.this,
                                  deviceId,
                                  1,
                                  (ArrayList<ReserveWakeUp.Parameter>) reservations,
                                  position);
        }
    };

    @Override
    public void onDestroy() {
        // presenter is created lazily in loadReservations, so it is still null if no load has run.
        if (presenter != null) {
            presenter.release();
        }

        super.onDestroy();
    }

    @Override
    public void onWakeFinished(boolean ret) {
        loadReservations();
    }

    @Override
    public void prepareWake() {
        setContentView(R.layout.idr_call_list_act);
        deviceId = getDeviceId2();
        initViews();
    }

    @Override
    public void onWakeResult(boolean isNoAuth) {
        super.onWakeResult(isNoAuth);
        // emptyView is null until initViews runs. It is hidden here until the load decides whether
        // the list is empty.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        loadReservations();
    }

    /**
     * Default error handling for reservation requests. It dismisses the progress dialog, sends a
     * message and content pair to ErrorCodeHelper, or otherwise shows any non-empty text as a
     * toast; if neither is present, nothing is shown. Subclasses only supply onSuccess.
     */
    public abstract class ReservationCallback<T> implements ResultCallback<T> {
        @Override
        public void onError(Message msg, MsgContent ex, String errorMsg) {
            getLocationHelper().dismissDialog();
            if (msg != null && ex != null) {
                ErrorCodeHelper.getInstance()
                        .handleErrorWithCallback(msg.what,
                                                 msg.arg1,
                                                 ex.str,
                                                 true,
                                                 CallListActivity.this);
            } else if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(CallListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void wakeAndDelete(final int position) {
        getLocationHelper().show();
        // Device types that need a wake confirmation go through wakeReservation first; other types
        // delete directly. The progress dialog stays open until deleteReservation dismisses it.
        if (DeviceTypeUtils.needsWakeConfirm(DeviceManager.getInstance()
                                                     .getDeviceType(deviceId))) {
            presenter.wakeReservation(deviceId, new ReservationCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    deleteReservation(position);
                }

                @Override
                public void onError(Message msg, MsgContent ex, String errorMsg) {
                    getLocationHelper().dismissDialog();

                    Toast.makeText(CallListActivity.this,
                                   FunSDK.TS("Wake_DoorBell_Failed"),
                                   Toast.LENGTH_LONG).show();
                }
            });
        } else {
            deleteReservation(position);
        }
    }

    public final void loadReservations() {
        if (presenter == null) {
            presenter = new ReservationModel();
        }
        getLocationHelper().show();
        presenter.fetchReservations(deviceId, new ResultCallback<List<ReserveWakeUp.Parameter>>() {
            @Override
            public void onSuccess(List<ReserveWakeUp.Parameter> data) {
                getLocationHelper().dismissDialog();
                // With null data, the empty image is shown and the old list stays in the adapter.
                // With 0 entries, the empty image is shown and the tip is hidden; with 3 entries,
                // it is the other way round.
                if (data != null) {
                    reservations = data;
                    adapter.setData(reservations);
                    emptyView.setVisibility(reservations.size() == 0 ? View.VISIBLE : View.GONE);
                    setViewVisibility(R.id.call_reservation_list_tip,
                                      reservations.size() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Message msg, MsgContent ex, String errorMsg) {
                // Same handling as ReservationCallback.onError, written inline because this is a
                // plain ResultCallback.
                getLocationHelper().dismissDialog();
                if (msg != null && ex != null) {
                    ErrorCodeHelper.getInstance()
                            .handleErrorWithCallback(msg.what,
                                                     msg.arg1,
                                                     ex.str,
                                                     true,
                                                     CallListActivity.this);
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(CallListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new BackClickListener(this));

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // With 5 or more entries, adding is refused with a toast; below that,
                // CallSetActivity opens with 0 and -1.
                if (reservations != null && reservations.size() >= 5) {
                    Toast.makeText(CallListActivity.this,
                                   FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"),
                                   Toast.LENGTH_LONG).show();
                } else {
                    CallSetActivity.start(CallListActivity.this,
                                          deviceId,
                                          0,
                                          (ArrayList<ReserveWakeUp.Parameter>) reservations,
                                          -1);
                }
            }
        });

        emptyView = (ImageView) findViewById(R.id.empty_iv);

        recyclerView = (RecyclerView) findViewById(R.id.call_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the initial empty list; later loads supply data through setData.
        adapter = new ReservationAdapter(reservations);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(itemClickListener);
    }

    public final void deleteReservation(final int position) {
        // position must be a valid index into reservations. The entry is read before the request,
        // so the device is asked to remove the entry that was at that index when the delete
        // started.
        ReserveWakeUp.Parameter parameter = reservations.get(position);
        presenter.removeReservation(deviceId, parameter, new ReservationCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                getLocationHelper().dismissDialog();
                // The list and the adapter are updated only after the device reports success, and
                // both remove the same index.
                reservations.remove(position);
                adapter.removeItem(position);
                emptyView.setVisibility(reservations.size() == 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.call_reservation_list_tip,
                                  reservations.size() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDeviceConfigured(int flag) {
        // Any flag value triggers a full reload.
        loadReservations();
    }
}
