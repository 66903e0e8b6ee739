/*
 * Builds the personal-center screen: it binds the menu rows, decides which rows show from feature
 * switches and the last login type, and sends each click to an activity, a dialog or a logout
 * request. Username editing runs through FunSDK on funSdkHandle. The dialog's text watcher fires
 * an availability check for each valid edit, confirming fires the rename, and both replies come
 * back to OnFunSDKResult, which updates the dialog or the shown name. refreshMenuVisibility must
 * run before onResume, since it creates userInfoManager and its async user-info callback sets
 * bindingComplete, which onResume reads.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.ui.dialog.LoadingDialog;
import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.PushLinkManager;
import app.module.manager.user.UserInfoManager;
import app.util.FeatureSwitch;
import app.util.NetState;
import app.util.PasswordUtil;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.ScrollForeverTextView;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.BindngPhoneActivity;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.MFCommunityActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.localset.WebMallActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.LineWebViewDlg;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult {

    public ImageView userHeadView;
    public ScrollForeverTextView userNameView;
    public Button logoutButton;
    public ListSelectItem xmMallItem;
    public ListSelectItem bindingMobileItem;
    public ListSelectItem personalSetItem;
    public ListSelectItem feedbackItem;
    public ListSelectItem helpItem;
    public ListSelectItem shareManagerItem;
    public ListSelectItem aboutItem;
    public ListSelectItem toolsItem;
    //微信用户名修改
    public EditTextDialog usernameDialog;
    /**
     * Last valid text sent for an availability check; a check reply is applied only while the
     * dialog input still equals it, so replies for older keystrokes are dropped.
     */
    public String pendingUsername = "";
    /**
     * Registered in onCreate and released in onDestroy; every FunSDK call here passes it so
     * replies reach OnFunSDKResult.
     */
    public int funSdkHandle;
    public UserInfoManager userInfoManager;
    public ListSelectItem lineNotifyItem;
    //绑定手机或者邮箱后，用户名不允许更改
    public boolean bindingComplete = false;
    public LoadingDialog progressDialog;
    /**
     * Activity kept from onAttach and used as the context for intents, toasts, prefs and the
     * shared LoadingDialog.
     */
    public Activity activity2;
    //手机文件接收项
    public ListSelectItem receiveFileItem;

    @Override
    public void onAttach(Activity activity) {
        activity2 = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        funSdkHandle       = FunSDK.RegUser(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_personal_center, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userHeadView    = (ImageView)view.findViewById(R.id.userhead);
        userNameView    = (ScrollForeverTextView)view.findViewById(R.id.local_user);
        xmMallItem      = (ListSelectItem)view.findViewById(R.id.local_xm_mall);
        bindingMobileItem    = (ListSelectItem)view.findViewById(R.id.binding_mobile);
        personalSetItem = (ListSelectItem)view.findViewById(R.id.personal_set);
        feedbackItem = (ListSelectItem)view.findViewById(R.id.personal_feedback);
        aboutItem = (ListSelectItem)view.findViewById(R.id.personal_about);
        helpItem = (ListSelectItem)view.findViewById(R.id.personal_help);
        shareManagerItem = (ListSelectItem)view.findViewById(R.id.personal_share_manager);
        toolsItem = (ListSelectItem)view.findViewById(R.id.personal_tools);
        logoutButton = view.findViewById(R.id.logout_account);
        lineNotifyItem = view.findViewById(R.id.linked_line_notify_set);
        receiveFileItem = view.findViewById(R.id.receive_file_manager);

        xmMallItem.setVisibility(View.GONE);
        bindingMobileItem.setVisibility(View.GONE);


        // The head image and the name text both open the same rename dialog.
        userHeadView.setOnClickListener(this);
        xmMallItem.setOnClickListener(this);
        bindingMobileItem.setOnClickListener(this);
        personalSetItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        toolsItem.setOnClickListener(this);
        shareManagerItem.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        lineNotifyItem.setOnClickListener(this);
        receiveFileItem.setOnClickListener(this);
        view.findViewById(R.id.personal_community).setOnClickListener(this);

        // Runs once per view creation; it also starts the user-info request and sets the head
        // image.
        refreshMenuVisibility();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.userhead:
                showUsernameEditDialog();
                break;
            case R.id.local_xm_mall:
                // A network state of 0 is treated as offline, so a toast is shown instead of
                // opening the mall.
                if (NetState.getNetworkState(activity2) == 0) {
                    Toast.makeText(activity2, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(activity2, WebMallActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.logout_account:
                //如果正在下载
                if(SharedPrefs.getInstance(activity2)
                        .getBoolean("is_downloading", false)) {
                    DialogHelper.showConfirmCancelDialog(activity2, FunSDK.TS("TR_DownLoad_Logout"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 注销APP帐号
                                    requestLogout();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, true);
                } else {
                    // 注销APP帐号
                    requestLogout();
                }
                break;
            case R.id.local_user:
                showUsernameEditDialog();
                break;
            case R.id.binding_mobile:
                Intent i = new Intent(activity2, BindngPhoneActivity.class);
                startActivity(i);
                break;
            case R.id.personal_feedback:
                intent = new Intent(activity2, FeedbackWebViewActivity.class);
                intent.putExtra("feedback_jump_path_name", "home");
                startActivity(intent);
                break;
            case R.id.personal_about:
                intent = new Intent(activity2, AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_share_manager:
                intent = new Intent(activity2, ShareManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_tools:
                intent = new Intent(activity2, PersonalToolsActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_set:
                startActivity(new Intent(activity2, PersonalSettingActivity.class));
                break;
            case R.id.personal_help:
                startActivity(new Intent(activity2, HelpWebActivity.class));
                break;
            case R.id.personal_community:
                startActivity(new Intent(activity2, MFCommunityActivity.class));
                break;
            case R.id.linked_line_notify_set:
                showLineNotifyDialog();
                break;
                //文件传输管理
            case R.id.receive_file_manager:
                Intent receiveIntent = new Intent(activity2, ReceiveFileActivity.class);
                receiveIntent.putExtra("receive_file_jump_from", 1);
                startActivity(receiveIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Shows a loading message, with the unsubscribe text if the push service is running, then
     * posts MessageEvent(3) on the default EventBus; this fragment does no logout work itself, and
     * the dialog stays up until onDestroy dismisses it.
     */
    public final void requestLogout() {
        progressDialog = LoadingDialog.create(getContext());
        if (PushLinkManager.isPushServiceRunning(getContext()))
            progressDialog.showMessage(FunSDK.TS("TR_Unsubsribe"));
        else
            progressDialog.showMessage(FunSDK.TS("TR_Logout"));

        EventBus.getDefault().post(new MessageEvent(3));
    }


    //点击头像或者用户名，修改用户名
    public final void showUsernameEditDialog() {
        // 显示对话框
        if (!DeviceManager.getInstance().isCloudLogin(getContext())) {
            return;
        }

        final String userName = userNameView.getText().toString();

        if(!UserInfoManager.canModifyUsername(userName)){
            return ;
        }
        // The dialog and its listeners are built once and reused on later taps, so changes to them
        // here apply only to the first build.
        if (usernameDialog == null) {
            usernameDialog = new EditTextDialog();
            usernameDialog.setHint(FunSDK.TS("Example_for_Modify_UserName"));
            usernameDialog.setTitle(FunSDK.TS("Modify_The_Username"));
            usernameDialog.setTip(FunSDK.TS("Modify_The_Username_Tips"));
            // Input is capped at 32 characters by the dialog.
            usernameDialog.setMaxLength(32);
            usernameDialog.setTextConfirmListener(new EditTextDialog.TextConfirmListener() {
                @Override
                public void onTextConfirmed(String s) {
                    modifyUsername(s);
                }
            });

            // Listen to editing
            usernameDialog.setTextWatcher(new EditTextDialog.EmptyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    // Invalid text turns the tip red and disables confirm; valid text restores the
                    // tip, enables confirm and asks the server whether the name is free.
                    boolean isOK = PasswordUtil.isValidName(s.toString());

                    if (!isOK) {
                        usernameDialog.setTip(FunSDK.TS("illegal_username"));
                        usernameDialog.setTipColor(getResources().getColor(R.color.red));
                        usernameDialog.setConfirmButtonState(false, getResources().getColor(R.color.hint_color));
                    } else {
                        usernameDialog.setTip(FunSDK.TS("Modify_The_Username_Tips"));
                        usernameDialog.setTipColor(getResources().getColor(R.color.black));
                        usernameDialog.setConfirmButtonState(true, getResources().getColor(R.color.theme_color));

                        pendingUsername = "";
                        pendingUsername = s.toString();
                        // seq 从 69905 起，用来区分用户名注册检查的结果
                        FunSDK.SysCheckUserRegiste(funSdkHandle, s.toString(), s.length() + 69905);
                    }
                }
            });
        }

        // Skips showing when the dialog is already attached, such as on a quick double tap.
        if (usernameDialog.isAdded()) {
            return;
        }

        // The tip is reset on every show because the watcher may have left a red error tip from
        // the previous session.
        usernameDialog.setTip(FunSDK.TS("Modify_The_Username_Tips"));
        usernameDialog.setTipColor(getResources().getColor(R.color.black));
        usernameDialog.show(getParentFragmentManager(), "cnm");
    }

    /**
     * APP做了 Line Notify的提醒设置界面
     */
    public final void showLineNotifyDialog() {
        try {
            // Builds the Line Notify link from the APP_KEY switch value and FunSDK string
            // attribute 12; any exception is printed and swallowed, so the tap then does nothing.
            if (getParentFragmentManager() != null) {
                LineWebViewDlg dialog;
                String sLink =  String.format("https://notify-service.example/line-notify/login.do?appKey=%s&userId=%s",
                        FeatureSwitch.getValue(getContext(),"APP_KEY"), FunSDK.GetFunStrAttr(12));//用户ID
                dialog = new LineWebViewDlg(sLink);
                dialog.show(getParentFragmentManager(), "Lined_Line_Notify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // modify username
    private void modifyUsername(String newUsname) {
        // Empty input and input equal to the hint text are ignored without a request.
        if (StringUtils.isEmpty(newUsname)) {
            return;
        }

        if (newUsname.equals(FunSDK.TS("Example_for_Modify_UserName"))) {
            return;
        }

        // The shared LoadingDialog shown here is dismissed at the top of OnFunSDKResult.
        LoadingDialog.getInstance(activity2).showMessage(FunSDK.TS("saving"));
        newUsername = newUsname;
        // Seq 0 is below 69905, so a failed rename is routed to ErrorCodeHelper.
        FunSDK.SysModifyUserName(funSdkHandle, newUsname, 0);
    }

    /**
     * Name sent by the last modifyUsername call; the 5070 branch of OnFunSDKResult saves and
     * displays this value.
     */
    public String newUsername   = "";

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        // Every reply dismisses the loading dialog first, including check replies that never
        // opened it.
        LoadingDialog.getInstance(activity2).dismissQuietly();
        // Replies with arg1 -214313 are dropped with no message.
        if (msg.arg1 == -214313) {
            return 0;
        }

        // Errors from requests with seq below 69905 show the generic error; failed availability
        // checks (seq from 69905) fall through to the 5046 branch.
        if ((msg.arg1 < 0) && (ex.seq < 69905)) {
            // 显示错误信息
            ErrorCodeHelper.getInstance()
                    .showError(msg.what, msg.arg1,
                            ex.str, false);
            return 0;
        }

        // On what 5070, newUsername is stored in prefs under "user_sys_username_wechat", shown in
        // the view and handed to DeviceManager, then onResume is called again to refresh the name
        // styling.
        if (msg.what == 5070) {
            Toast.makeText(activity2.getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            SharedPrefs.getInstance(activity2).putString("user_sys_username_wechat", newUsername);
            userNameView.setText(newUsername);
            DeviceManager.getInstance().setUserName(newUsername);
            onResume();
        } else if (msg.what == 5046) {

            // A negative arg1 marks the name as already registered and disables confirm; otherwise
            // confirm is enabled again.
            if (pendingUsername.equals(usernameDialog.getInputText())) {

                if (msg.arg1 < 0) {
                    usernameDialog.setTip(FunSDK.TS("already_register_username"));
                    usernameDialog.setTipColor(getResources().getColor(R.color.red));
                    usernameDialog.setConfirmButtonState(false, getResources().getColor(R.color.hint_color));
                } else {
                    usernameDialog.setTip(FunSDK.TS("Modify_The_Username_Tips"));
                    usernameDialog.setTipColor(getResources().getColor(R.color.black));
                    usernameDialog.setConfirmButtonState(true,
                            getResources().getColor(R.color.theme_color));
                }
            }
        }
        return 0;
    }

    /**
     * 根据当前的功能开关设置模块项的显示
     */
    public final void refreshMenuVisibility() {
        // Help first follows the SUPPORT_HELP switch, but login type 3 below hides it again.
        if (FeatureSwitch.isEnabled(getContext(), "SUPPORT_HELP")) {
            helpItem.setVisibility(View.VISIBLE);
        } else {
            helpItem.setVisibility(View.GONE);
        }
        // The share manager needs both the SUPPORT_NEW_SHARE switch and a privileged login.
        if (FeatureSwitch.isEnabled(getContext(), "SUPPORT_NEW_SHARE") && DeviceManager.getInstance().isPrivilegedLogin(requireActivity())) {
            shareManagerItem.setVisibility(View.VISIBLE);
        } else {
            shareManagerItem.setVisibility(View.GONE);
        }

        // Non-privileged logins lose personal settings; type 3 also hides feedback and help, and
        // type 2 hides feedback.
        if (DeviceManager.getInstance().isPrivilegedLogin(getContext())) {
            personalSetItem.setVisibility(View.VISIBLE);
        } else {
            if(DeviceManager.getInstance().getLastLoginType(getContext()) == 3){
                feedbackItem.setVisibility(View.GONE);
                helpItem.setVisibility(View.GONE);
            }
            if(DeviceManager.getInstance().getLastLoginType(getContext()) == 2){
                feedbackItem.setVisibility(View.GONE);
            }

            personalSetItem.setVisibility(View.GONE);
        }

        // Line Notify is shown only for login type 8, the same type that updateUserHead maps to
        // the line head image.
        if (DeviceManager.getInstance().getLastLoginType(getContext()) ==
                8) {
            lineNotifyItem.setVisibility(View.VISIBLE);
        } else{
            lineNotifyItem.setVisibility(View.GONE);
        }


        // Receiving files is offered only on Android 10 (API 29, Q) and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            receiveFileItem.setVisibility(View.VISIBLE);
        } else{
            receiveFileItem.setVisibility(View.GONE);
        }


        // The callback may run after this method returns; it sets bindingComplete and the name
        // text, and a null result leaves both unchanged.
        userInfoManager = UserInfoManager.getInstance(requireActivity());
        userInfoManager.requestUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfo) {
                if (userInfo != null) {
                    try {
                        // The binding row appears only when both phone and email still need
                        // binding; if either is bound, bindingComplete becomes true.
                        if(userInfo.isNeedBindPhone() && userInfo.isNeedBindEmail()) {
                            //显示绑定手机
                            bindingMobileItem.setVisibility(View.VISIBLE);
                            bindingComplete = false;
                        }
                        else{
                            bindingMobileItem.setVisibility(View.GONE);
                            bindingComplete = true;
                        }

                        if (!TextUtils.isEmpty(userInfo.getUsername())) {
                            DeviceManager.getInstance().setUserInfo(userInfo);
                            DeviceManager.getInstance().setUserName(userInfo.getUsername());
                            // An editable name is drawn underlined in the theme color to mark it
                            // as tappable; a fixed name uses the plain text color.
                            if (DeviceManager.getInstance().isCloudLogin(getContext()) && UserInfoManager.canModifyUsername(userInfo.getUsername())) {
                                userNameView.setText(userInfo.getUsername());
                                userNameView.setUnderLine(true);
                                userNameView.setTextColor(getResources().getColor(R.color.theme_color));
                            } else {
                                userNameView.setUnderLine(false);
                                userNameView.setText(userInfo.getUsername());
                                userNameView.setTextColor(getResources().getColor(R.color.default_normal_text_color));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        updateUserHead();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Privileged logins show the name held by DeviceManager; until binding is known to be
        // complete, user info is refreshed so the callback can restyle the name.
        if (DeviceManager.getInstance().isPrivilegedLogin(getContext())) {
            userNameView.setText(DeviceManager.getInstance().getUserName());

            if (bindingComplete) {
                userNameView.setUnderLine(false);
                userNameView.setTextColor(getResources().getColor(R.color.default_normal_text_color));
            } else {
                userInfoManager.refreshUserInfo();
            }
        } else {
            // Without a privileged login, login type 2 shows the visitor label and any other type
            // shows the AP-link label.
            if(DeviceManager.getInstance().getLastLoginType(getContext()) == 2){
                userNameView.setText(FunSDK.TS("login_visit"));
            }
            else {
                userNameView.setText(FunSDK.TS("Current_link_model_ap"));
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the logout progress dialog if one was shown, then unregisters the handle so no
        // more FunSDK replies arrive here.
        if(progressDialog != null) progressDialog.dismissQuietly();
        FunSDK.UnRegUser(funSdkHandle);
    }

    public final void updateUserHead() {
        // Types 5 to 8 each get their own head image; any other type, including unknown ones,
        // falls back to userhead_logo_big.
        int type = DeviceManager.getInstance().getLastLoginType(getContext());

        switch (type){
            case 7:
                userHeadView.setImageResource(R.drawable.userhead_logo_facebook);
                break;
            case 6:
                userHeadView.setImageResource(R.drawable.userhead_logo_google);
                break;
            case 5:
                userHeadView.setImageResource(R.drawable.userhead_logo_wechat);
                break;
            case 8:
                userHeadView.setImageResource(R.drawable.userhead_logo_line);
                break;
            default:
                userHeadView.setImageResource(R.drawable.userhead_logo_big);
                break;
        }
    }
}
