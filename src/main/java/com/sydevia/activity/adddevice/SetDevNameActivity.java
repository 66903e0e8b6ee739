/*
 * Lets the user rename a newly added device and writes that name to the device as its on-screen
 * channel title. On creation it requests the device's AVEnc.VideoWidget config; the reply to that
 * triggers a ChannelTitle query, and the first title from it fills the OSD preview. Pressing OK
 * puts the name into the widget config and sends it. Each successful reply then sends the next
 * piece: first the updated title list, then the preview rendered as a dot bitmap, and finally the
 * local device record, which is renamed only if the name changed. Failures along this chain, and
 * OK pressed before the data has loaded, open the after-add guide screen.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import app.util.ContextUtil;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;

import java.util.List;

public class SetDevNameActivity extends BaseActivity2 {
    public EditText devNameEdit;
    public BtnColorBK okBtn;
    public XTitleBar titleBar;
    public ButtonCheck deleteInputBtn;
    /**
     * Filled by the first ChannelTitle reply and null until then; while it is null, OK skips every
     * device write and goes straight to the guide.
     */
    public List<String> channelTitles;
    /**
     * Shared parser and serializer: getObj returns what the last successful getDataObj parsed, so
     * it is read right after that call.
     */
    public HandleConfigData<Object> configData;
    public VideoWidgetBean videoWidget;
    /**
     * Prefilled into the edit box and compared with the submitted name at the end of the chain to
     * decide whether the stored device record must be renamed.
     */
    public String originalDevName;
    /**
     * The reply to the first ChannelTitle query and the reply to the later ChannelTitle write
     * arrive in the same case with the same tag; this flag tells them apart (parse the list versus
     * send the dot bitmap).
     */
    public boolean isFirstQuery = true;
    /**
     * Set on each OK press and read again by later result callbacks, so it must be assigned before
     * the first device write is sent.
     */
    public String devName;

    public RecyclerView defaultNameList;
    public DefaultNameAdapter adapter;
    public TextView osdTextView;
    /**
     * Created on the first bitmap send using the preview's size at that moment; later sends reuse
     * it and overwrite its buffer and dimensions.
     */
    public SDK_TitleDot titleDot;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_devname);
        // initViews binds the views that the next two calls dereference, so it must run first; it
        // also starts the asynchronous config request.
        initViews();
        initListeners();
        initRecyclerView();
    }

    public final void initRecyclerView() {
        adapter = new DefaultNameAdapter();
        defaultNameList.setAdapter(adapter);
        // Tablets get four columns of preset names, phones three.
        if (ContextUtil.isTablet(this))
            defaultNameList.setLayoutManager(new GridLayoutManager(this,4,GridLayoutManager.VERTICAL,false));
        else defaultNameList.setLayoutManager(new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false));
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                startActivity(MainActivity.class);
                MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
            }
        });
        deleteInputBtn.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean checkState) {
                devNameEdit.setText("");
                return false;
            }
        });
        okBtn.setOnClickListener(this);
    }

    public final void initViews() {
        // The current user name from DeviceManager is the starting device name.
        originalDevName = DeviceManager.getInstance().getUsername();
        titleBar = (XTitleBar) findViewById(R.id.devname_title);
        devNameEdit = (EditText) findViewById(R.id.dev_name);
        deleteInputBtn = (ButtonCheck) findViewById(R.id.delete_input);
        devNameEdit.setText(originalDevName);
        okBtn = (BtnColorBK) findViewById(R.id.ok_btn);
        osdTextView = findViewById(R.id.osd_tv);
        defaultNameList = findViewById(R.id.rv_defalut_dev_name);
        configData = new HandleConfigData<>();
        // The reply is handled in OnFunSDKResult, where the AVEnc.VideoWidget tag starts the title
        // query chain.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "AVEnc.VideoWidget",
                1024, 0, 8000,0);
    }

    @Override
    public void onStatusChange(int msgId) {
        switch (msgId) {
            case R.id.ok_btn:
                // Whitespace is trimmed, then double quotes and backslashes are removed before the
                // name goes into the JSON config; for example ` "Hall\1" ` becomes Hall1.
                devName = devNameEdit.getText().toString().trim();
                devName = devName.replace("\"","");
                devName = devName.replace("\\","");
                if (StringUtils2.isEmpty(devName)) {
                    Toast.makeText(SetDevNameActivity.this, FunSDK.TS("devname_null"),
                            Toast.LENGTH_SHORT).show();
                }else if (videoWidget != null && null != channelTitles) {
                    videoWidget.getChannelTitle().setName(devName);
                    AppContext.showLoading();
                    // The preview is updated first, so the later bitmap step renders the new text
                    // at the new width.
                    updateOsdText(devName);
                    FunSDK.DevSetConfigByJson(obtainSdkHandle(), 
                            getDeviceId2(), "AVEnc.VideoWidget", 
                            configData.getSendData(appendChannel("AVEnc.VideoWidget"),
                            videoWidget), 0, 8000, 0);
                } else goToAddDevGuide();
                
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        System.out.println("msg.what-->" + msg.what + "msg.arg1-->" + msg.arg1);
        switch (msg.what) {
            case 5128:
                // This is the reply to the initial widget request. Only when it parses into a
                // VideoWidgetBean is the title list requested, with no payload.
                if ("AVEnc.VideoWidget".equals(ex.str) && msg.arg1 >= 0 && ex.pData != null) {
                    if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), VideoWidgetBean.class)) {
                        videoWidget = (VideoWidgetBean) configData.getObj();
                        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 
                        1048, "ChannelTitle", -1, 8000,
                        null, -1, 0);
                    }
                }
                break;
            case 5129:
                // Hidden for any reply in this case, success or failure, closing the indicator
                // shown on OK.
                AppContext.hideLoading();
                if (msg.arg1 >= 0 && ex.pData != null) {
                    if ("AVEnc.VideoWidget".equals(ex.str) && null != channelTitles) {
                        // The first title is replaced and the whole list is written back; its
                        // reply comes with the ChannelTitle tag after isFirstQuery has been
                        // cleared.
                        channelTitles.set(0, devName);
                        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1048,
                                "ChannelTitle", -1, 8000,
                                configData.getSendData("ChannelTitle", channelTitles)
                                        .getBytes(), -1, 0);
                    }
                } else goToAddDevGuide();
                break;
            case 5131:
                if ("ChannelTitle".equals(ex.str)){
                    if (isFirstQuery){
                        if (msg.arg1 >= 0 && ex.pData != null ){
                            if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), String.class)) {
                                channelTitles = (List<String>) configData.getObj();
                                // Cleared only after a successful parse, so a failed first query
                                // leaves the next ChannelTitle reply still treated as a query.
                                isFirstQuery = false;
                                // The list needs at least one entry here; the device's current
                                // first title is shown in the preview.
                                updateOsdText(channelTitles.get(0));
                            }
                        }
                    }else {
                        if (msg.arg1 >= 0) {
                            // When the conversion returns null, nothing more is sent and no screen
                            // change follows.
                            byte[] titleDotBitmapData = StringUtils2.textViewToDotData(osdTextView);
                            if (titleDotBitmapData != null) {
                                if (titleDot == null) {
                                    titleDot =
                                            new SDK_TitleDot(osdTextView.getWidth(),
                                                    osdTextView.getHeight());
                                }
                                ByteUtils.copyBytes(titleDot.st_3_pDotBuf,
                                        titleDotBitmapData);
                                // Dimensions are refreshed on every send because the preview width
                                // may have changed since the struct was created; the short cast
                                // keeps the low 16 bits.
                                titleDot.st_0_width = (short) osdTextView.getWidth();
                                titleDot.st_1_height = (short) osdTextView.getHeight();
                                FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(),
                                        1050,"TitleDot",1024,8000,
                                        ByteUtils.structToBytes(titleDot),-1,0);
                            }
                        }else goToAddDevGuide();
                    }
                }else if(ex.str.equals("TitleDot")){
                    if (msg.arg1 >= 0){
                        // An unchanged name leaves the stored record alone and opens the guide
                        // directly.
                        if(devName.equals(originalDevName)){
                            goToAddDevGuide();
                        }else{
                           saveDeviceName(devName);
                        }
                    }else{
                        goToAddDevGuide();
                    }
                }
                break;
            // Any message in this case opens the guide, whatever its arg1.
            case 5005:
                goToAddDevGuide();
                break;
        }
        return 0;
    }
    
    /**
     * Finds the stored device whose MAC bytes, read as a string, match this activity's device id.
     * The first non-null match wins, and the new name is copied into its name buffer before the
     * whole record is submitted through SysChangeDevInfo. An empty list or no match opens the
     * guide instead.
     */
    public void saveDeviceName(String devName){
        List<SDBDeviceInfo> list = DeviceManager.getInstance().getDevices();
        SDBDeviceInfo devInfo = null;
        if(list == null || list.isEmpty()) {
            goToAddDevGuide();
            return;
        }else {
            for (SDBDeviceInfo info : list) {
                if(info != null && getDeviceId2().equals(ByteUtils.bytesToString(info.st_0_Devmac))){
                    devInfo = info;
                    break;
                }
            }
        }
        if(devInfo != null){
            ByteUtils.copyString(devInfo.st_1_Devname, devName);
            FunSDK.SysChangeDevInfo(obtainSdkHandle(), ByteUtils.structToBytes(devInfo), "", "", 0);
        }else{
            goToAddDevGuide();
        }
    }

    /**
     * The preview width is rounded up to a multiple of 8 pixels. For example, text measuring 37.4
     * rounds up to 38, 38 % 8 = 6, so the width becomes 38 + 8 − 6 = 40. Text measuring 40.6
     * rounds up to 41 and becomes 48.
     */
    public final void updateOsdText(String channelTitle){
        osdTextView.setText(channelTitle);
        float channelTitleWidth = (float) Math.ceil(osdTextView.getPaint().measureText(channelTitle));
        int textHorizontalPaddingLimit = 8;//限制为8的位数
        int modNumber = (int) channelTitleWidth % textHorizontalPaddingLimit;
        if (modNumber != 0){
            osdTextView.setWidth((int) (channelTitleWidth + textHorizontalPaddingLimit - modNumber));
        }else{
            osdTextView.setWidth((int) channelTitleWidth);
        }
        // Requests a new layout so the width set above takes effect; the bitmap step later reads
        // osdTextView's laid-out width and height.
        findViewById(R.id.osd_tv).requestLayout();
    }
    

    /**
     * Reached both from the success end of the chain and from the failure paths; passes the device
     * id on and does not finish this activity.
     */
    public final void goToAddDevGuide() {
        Toast.makeText(SetDevNameActivity.this, FunSDK.TS("Add_dev_s"),
                Toast.LENGTH_SHORT).show();
        Intent guide = new Intent(SetDevNameActivity.this, AfterAddDevGuideActivity.class)
                .putExtra("devId", getDeviceId2());
        startActivity(guide);
    }
    

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the main screen is started and the other
        // activities are asked to finish, as with the title-bar back button.
        super.onBackPressed();
        startActivity(MainActivity.class);
        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
    }
    
    public class DefaultNameAdapter extends RecyclerView.Adapter<DefaultNameAdapter.DefaultNameHolder>{
        
        /**
         * Localized through FunSDK.TS when the adapter is created; the array length is the item
         * count, so adding an entry adds a button.
         */
        public String[] defaultNames = new String[]{
            FunSDK.TS("TR_Living_Room"), FunSDK.TS("TR_Bedroom_I"), FunSDK.TS("TR_Bedroom_II"),
            FunSDK.TS("TR_Study_Room"),FunSDK.TS("TR_Doorway"), FunSDK.TS("TR_Corridor"),
            FunSDK.TS("TR_Garage"), FunSDK.TS("TR_Balcony"),
        };
     
    
        @Override
        public void onBindViewHolder(@NonNull DefaultNameHolder holder, int position) {
            holder.nameButton.setText(defaultNames[position]);
        }

        @NonNull
        @Override
        public DefaultNameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.adapter_default_dev_name, null);
            return new DefaultNameHolder(rootView);
        }

        @Override
        public int getItemCount() {
            return defaultNames.length;
        }

        public class DefaultNameHolder extends RecyclerView.ViewHolder{
            public Button nameButton;
            public DefaultNameHolder(@NonNull View itemView) {
                super(itemView);
                nameButton = itemView.findViewById(R.id.btn_default_dev_name);
                nameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time and bounds-checked, because getAdapterPosition
                        // returns NO_POSITION (-1) while the item is being rebound or removed.
                        int position = getAdapterPosition();
                        if (position >= 0 && position < defaultNames.length){
                            // A preset only fills the edit box; the user still presses OK to apply
                            // it.
                            devNameEdit.setText(defaultNames[position]);
                        }
                    }
                });
            }
        }
    }
}
