/*
 * Collects a written problem report, optional contact details and an optional question category,
 * then sends them through FeedbackSender once the user accepts a consent dialog. initViews binds
 * the fields and fills a three-column grid whose adapter shares selectedType with the activity.
 * sendFeedback reads that selection when it builds the message. onFeedbackSent hides the loading
 * indicator, reports the outcome and closes the screen. questionTypeLabels and questionTypeValues
 * are parallel arrays, both indexed by selectedType.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManager;
import app.devset.alarmtype.DialogHelper;
import app.feature.cloud.feedback.FeedbackSender;
import app.ui.BaseActivity2;
import app.util.NetState;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import app.core.AppContext;

public class FeedbackActivity extends BaseActivity2 implements FeedbackSender.Callback {
    public XTitleBar titleBar;
    public ItemSetLayout informationLayout;
    public ItemSetLayout questionTypeLayout;
    public EditText informationEdit;
    public BtnColorBK sendButton;
    public CheckBox agreeCheckBox;
    public RelativeLayout checkboxLayout;
    public EditText linkEdit;
    /**
     * -1 means no category is chosen; otherwise it is an index from 0 to 8 into both arrays.
     */
    public int selectedType = -1;
    /**
     * The labels are translated once, when the activity instance is constructed, and not again if
     * the language changes later.
     */
    public String[] questionTypeLabels = {
            FunSDK.TS("TR_Question_Type_Register"),
            FunSDK.TS("TR_Question_Type_Login_Account"),
            FunSDK.TS("TR_Question_Type_Config_Net"),
            FunSDK.TS("TR_Question_Type_Dev_Offline"),
            FunSDK.TS("TR_Question_Type_Alarm_Push"),
            FunSDK.TS("TR_Question_Type_Connect_Dev"),
            FunSDK.TS("TR_Question_Type_Preview"),
            FunSDK.TS("TR_Question_Type_Playback"),
            FunSDK.TS("TR_Question_Type_Cloud_Purchase")
    };
    /**
     * These follow the same order as the labels; the chosen value is passed to FeedbackSender as
     * the question type.
     */
    public String[] questionTypeValues = {"register", "login account", "config_net", "offline", "alarm_push", "connect_dev", "preview", "playback", "cloud_purchase"};
    public RecyclerView questionTypeList;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.feedback_title);
        informationLayout = (ItemSetLayout) findViewById(R.id.isl_information);
        informationEdit = (EditText) informationLayout.findViewById(R.id.feedback_information);

        linkEdit = (EditText) findViewById(R.id.feedback_link_information);
        sendButton = (BtnColorBK) findViewById(R.id.feedback_send_message);
        agreeCheckBox = (CheckBox) findViewById(R.id.feedback_Checkbox);
        checkboxLayout = (RelativeLayout) findViewById(R.id.feedback_Checkbox_rl);

        sendButton.setOnClickListener(this);
        checkboxLayout.setOnClickListener(this);

        titleBar.setLeftClick(() -> exit());

        questionTypeLayout = (ItemSetLayout) findViewById(R.id.isl_question_type);
        questionTypeList = (RecyclerView) questionTypeLayout.findViewById(R.id.rv_question_type);
        // Three columns hold the nine categories in three rows.
        questionTypeList.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        QuestionTypeAdapter questionAdapter = new QuestionTypeAdapter();
        questionTypeList.setAdapter(questionAdapter);
    }

    private void exit() {
        finish();
    }

    @Override
    public void onFeedbackSent(boolean success) {
        AppContext.hideLoading();
        if (success) {
            Toast.makeText(this, FunSDK.TS("feedback_send_success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("feedback_send_failed"), Toast.LENGTH_SHORT).show();
        }
        // The screen closes whether or not sending succeeded.
        finish();
    }

    @Override
    public void onStatusChange(int id) {
        switch (id) {
            case R.id.feedback_send_message:
                sendFeedback();
                break;
            case R.id.feedback_Checkbox_rl:
                // The whole row toggles the checkbox. With no break here, control falls into
                // default, which only breaks.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            default:
                break;
        }
    }

    public final void sendFeedback() {
        String content = informationEdit.getText().toString();

        // Only an empty field is rejected; text made only of spaces passes this check.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this.getApplication(), FunSDK.TS("content_is_null"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The network is checked before the consent dialog, so no dialog appears while offline.
        if (NetState.getState(this) == 0) {
            Toast.makeText(this.getApplication(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
            return;
        }

        // For content "No video", link "a@b" and user "u1", the message is "No video", a newline,
        // the translated link label, "a@b", then "\nUserName:u1\n".
        StringBuilder b = new StringBuilder();
        b.append(informationEdit.getText().toString());

        if (!StringUtils.isStringNULL(linkEdit.getText().toString())) {
            String link = FunSDK.TS("Link_Information");
            b.append("\n" + link);
            b.append(linkEdit.getText().toString());
        }

        b.append("\nUserName:" + DeviceManager.getInstance().getUserName() + "\n");
        String text = FunSDK.TS("Send_LOG_Msg_To_XM_Email_Tips");
        // Nothing is sent until the click listener passed here runs; the loading indicator it
        // shows is hidden again in onFeedbackSent.
        DialogHelper.showCustomButtonDialog(this, text, FunSDK.TS("Disagree"), FunSDK.TS("Agree"), null
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContext.showLoading();
                        // With no valid category, the message is sent with an empty type and no
                        // category label.
                        if (selectedType < 0 || selectedType >= questionTypeValues.length) {
                            FeedbackSender.send(FeedbackActivity.this, b.toString(), "",  agreeCheckBox.isChecked(), FeedbackActivity.this);
                            return;
                        }
                       // The category label goes right after the newline that ends the user-name
                       // line.
                       b.append(questionTypeLabels[selectedType]);
                        String alarmType = questionTypeValues[selectedType];

                        // For the alarm-push category, the push type from DeviceManager is
                        // appended as well.
                        if (alarmType == "alarm_push") {
                            b.append(" 推送类型:" + DeviceManager.getInstance().getPushType() + "");
                        }

                        // The checkbox is read when the listener runs, not when the send button
                        // was pressed.
                        FeedbackSender.send(FeedbackActivity.this, b.toString(), questionTypeValues[selectedType],  agreeCheckBox.isChecked(), FeedbackActivity.this);
                    }
                });
    }

    /**
     * Selection state lives in the outer selectedType field, so every bind marks only the matching
     * button as selected.
     */
    public class QuestionTypeAdapter extends RecyclerView.Adapter<QuestionTypeAdapter.QuestionViewHolder> {
        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {
            holder.labelButton.setText(questionTypeLabels[position]);

            if (selectedType == position) {
                holder.labelButton.setSelected(true);
            } else {
                holder.labelButton.setSelected(false);
            }
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so its root layout parameters are not applied
            // from the grid.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_question_type, null);
            QuestionViewHolder viewHolder = new QuestionViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // The item count follows the labels array, which keeps positions valid as indexes into
            // questionTypeValues.
            return questionTypeLabels.length;
        }

        public class QuestionViewHolder extends RecyclerView.ViewHolder {
            public BtnColorBK labelButton;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                labelButton = (BtnColorBK) itemView.findViewById(R.id.btn_default_dev_name);
                labelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected button clears it in place without a rebind. Tapping
                        // another button stores its position and rebinds every item, which
                        // deselects the one chosen before.
                        if (labelButton.isSelected()) {
                            labelButton.setSelected(false);
                            selectedType = -1;
                        } else {
                            selectedType = getAdapterPosition();
                            QuestionTypeAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
