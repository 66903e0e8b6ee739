/*
 * Lists a device's alarm voice tips from the "voiceTips" intent extra and returns the chosen voice
 * type to the caller. A VoiceTipPresenter holds the list, and the adapter reads it from the
 * presenter on every count and bind. Tapping a row returns that row's voice enum with RESULT_OK.
 * The row whose enum is 550 also has an enabled right-side action that opens BellCustomizeActivity
 * with request code 1, and a successful result from there returns voice type 550.
 */
package com.sydevia.devset.alarmbell.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.devset.alarmbell.contract.VoiceTipView;
import app.feature.devset.alarmbell.presenter.VoiceTipPresenter;
import app.ui.BaseActivity2;

import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * Device Set Alarm Bell Interface
 */
public class DeviceAlarmBellActivity extends BaseActivity2
        implements VoiceTipView
{
    private RecyclerView listView;
    private VoiceTipAdapter adapter;
    private VoiceTipPresenter voiceTipPresenter;

    @Override
    public void afterCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_device_bell_select);

        initViews();

        initData();
    }

    /**
     * Initialize control
     */
    public final void initViews()
    {
        listView = (RecyclerView) findViewById(R.id.device_alarm_bell_list);
        XTitleBar titleBar = findViewById(R.id.device_alarm_bell_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Initialization data
     */
    public final void initData()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            finish();
            return;
        }
        adapter = new VoiceTipAdapter();
        listView.setAdapter(adapter);
        String devId = intent.getStringExtra("devId");
        // An unchecked cast of the serialized extra; a missing list closes the screen before any
        // presenter is created.
        List<VoiceTipBean> items = (List<VoiceTipBean>) intent.getSerializableExtra("voiceTips");
        if (items == null)
        {
            finish();
            return;
        }
        voiceTipPresenter = new VoiceTipPresenter(this, devId);
        voiceTipPresenter.setVoiceTips(items);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch of BellCustomizeActivity, which sets RESULT_OK only
        // after a successful upload; this screen then returns voice type 550 and closes too.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            Intent intent = new Intent();
            intent.putExtra("voiceType", 550);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onStatusChange(int statusId)
    {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        return 0;
    }

    public class VoiceTipAdapter extends RecyclerView.Adapter<VoiceTipAdapter.VoiceTipViewHolder>
    {
        @NonNull
        @Override
        public VoiceTipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_alarm_bell, parent, false);
            return new VoiceTipViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VoiceTipViewHolder holder, int position)
        {
            if (voiceTipPresenter.getVoiceTips() == null || position >= voiceTipPresenter.getVoiceTips().size())
            {
                return;
            }
            VoiceTipBean item = voiceTipPresenter.getVoiceTips().get(position);
            if (item != null)
            {
                holder.listItem.setTitle(item.getVoiceText());
                // Only the 550 entry gets the right image in state 1 and a clickable right action;
                // other rows reset both, which matters because holders are reused.
                if (item.getVoiceEnum() == 550)
                {
                    holder.listItem.setRightImage(1);
                    holder.listItem.setRightClickEnable(true);
                }
                else
                {
                    holder.listItem.setRightImage(0);
                    holder.listItem.setRightClickEnable(false);
                }
                holder.listItem.setOnRightClick(new ListSelectItem.OnRightClickListener()
                {
                    @Override
                    public void onRightClick(ListSelectItem listSelectItem, View view)
                    {
                        holder.listItem.setRightImage(1);
                        Intent intent = new Intent(DeviceAlarmBellActivity.this, BellCustomizeActivity.class);
                        // Only devId is passed, so BellCustomizeActivity falls back to its default
                        // file index of 0.
                        intent.putExtra("devId", voiceTipPresenter.getDeviceId());
                        startActivityForResult(intent, 1);
                    }
                });

                holder.listItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent();
                        // Returns the enum of the item captured in this bind, so a reused holder
                        // always reports its current row.
                        intent.putExtra("voiceType", item.getVoiceEnum());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
            // The first row hides its top line and the last row hides its bottom line. Rows show
            // no top line by default, so only the bottom line has to come back on a reused row.
            if (position == 0)
            {
                holder.listItem.setShowTopLine(false);
            }
            // For example, with three rows, positions 0 and 1 show a bottom line and position 2
            // does not.
            holder.listItem.setShowBottomLine(position != getItemCount() - 1);
        }

        @Override
        public int getItemCount()
        {
            // Reports zero rows while the presenter holds no list.
            return voiceTipPresenter.getVoiceTips() != null ? voiceTipPresenter.getVoiceTips().size() : 0;
        }

        public class VoiceTipViewHolder extends RecyclerView.ViewHolder
        {
            public ListSelectItem listItem;

            public VoiceTipViewHolder(View itemView)
            {
                super(itemView);
                // Caches the row's ListSelectItem so binding does not look it up again.
                listItem = itemView.findViewById(R.id.item);
            }
        }
    }
}
