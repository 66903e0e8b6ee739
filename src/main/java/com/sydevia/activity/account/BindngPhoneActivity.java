/*
 * Lets a signed-in user attach a phone number or email address to the account by requesting a
 * verification code and then submitting it. Both buttons land in onStatusChange. It reads the
 * input, picks the email or phone path, and calls FunSDK. Results come back through
 * OnFunSDKResult: a code-sent result starts a 120-second countdown on the captcha button, and a
 * bind-success result closes the page. The country list loads asynchronously. Once it arrives,
 * phone targets are checked against the selected country's rule and sent as "countryNum:number";
 * until then a plain number check is used. inputAccount, bindTarget and selectedCountry are shared
 * by the send and bind steps.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ByteUtils;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.cloud.flow.PasswordStore;
import app.ad.sdk.CountryManager;

import app.main.popup.PopupDialog;
import app.register.country.CountryAdapter;
import app.register.country.CountryListener;
import app.util.ContextUtil;
import app.util.NetState;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.CountDownView;

import java.util.List;

/**
 * Acts as the captcha button's countdown listener (start, tick, finish) and as the CountryListener
 * handed to the country adapter, so selections from the popup come back through onCountrySelected
 * and onSelectionDone.
 */
public class BindngPhoneActivity extends BaseActivity2 implements CountDownView.XMCountDownListener, CountryListener {

    public XTitleBar titleBar;
    public EditText mobileInput;
    public CountDownView captchaButton;
    public EditText captchaInput;
    public Button okButton;
    public TextView emailTab;
    public TextView phoneTab;
    public PopupDialog countryPopup;
    public CountryManager countryFlagLoader;
    /**
     * Stays null until the country list arrives; while it is null, both phone paths fall back to
     * the plain-number check and send the number without a country prefix.
     */
    public CountryFlagBean selectedCountry;
    public TextView countryCodeText;
    public ButtonCheck countryCodeButton;
    public LinearLayout countryLayout;
    public CountryAdapter countryAdapter;
    public RecyclerView countryRecycler;
    /**
     * Read from preferences in initData; onBindingCodeSent replaces it with the SDK payload only
     * when it is still null.
     */
    public String userName;
    /**
     * Holds whatever PasswordStore.getSavedPassword returns; it is passed next to userName in
     * every send and bind call.
     */
    public String serialNo;
    /**
     * The exact account string last sent to the SDK; onBindingCodeSent appends it to the "code
     * sent to" message. For phones with a country selected it has the form "countryNum:number".
     */
    public String bindTarget;
    /**
     * Refilled from the input field on each button press, so the send and bind steps each use the
     * text as it is at that moment.
     */
    public String inputAccount;

    /**
     * The countdown is stopped before finishing so its callbacks stop posting view updates to a
     * page that is closing.
     */
    private void exitPage() {
        captchaButton.stopCountDown();
        finish();
    }

    /**
     * For 45 the button reads "45" followed by the translated seconds suffix, and it stays
     * disabled until resetCountdown runs.
     */
    private void startCountdown(int seconds) {
        captchaButton.setEnabled(false);
        captchaButton.setText(seconds + FunSDK.TS("general_second"));
    }

    /**
     * Re-enables the tabs that onCountDownStart locked, so the user can switch between phone and
     * email again once the code window has run out.
     */
    private void resetCountdown() {
        captchaButton.setEnabled(true);
        phoneTab.setClickable(true);
        emailTab.setClickable(true);
        captchaButton.setText(FunSDK.TS("get_captcha"));
    }

    /**
     * Runs when the country popup is dismissed and undoes the value 1 that onCountryLayoutClick
     * sets while the popup is showing.
     */
    private void resetCountryButton() {
        countryCodeButton.setBtnValue(0);
    }

    private void onCountryListLoaded(final List list, final CountryFlagBean country) {
        this.showCountryPicker(list, country);
    }

    /**
     * The popup only exists after showCountryPicker has run, so clicks made before the country
     * list loads do nothing. The popup drops down 20 px below the country row.
     */
    private void onCountryLayoutClick(final View v) {
        if (this.countryPopup != null) {
            this.countryPopup.showAsDropDown(this.countryLayout, 0, 20);
            this.countryCodeButton.setBtnValue(1);
        }
    }

    /**
     * A disabled tab marks the current mode; onStatusChange reads emailTab.isEnabled() to tell
     * whether email mode is active. The input is cleared so a half-typed phone number is not kept
     * as an email, and the country row is hidden only when the loader reports the list ready.
     */
    private void switchToEmailTab(final View v) {
        this.phoneTab.setEnabled(true);
        this.phoneTab.setTextColor(this.getResources().getColor(R.color.theme_color));
        this.emailTab.setTextColor(this.getResources().getColor(R.color.white));
        this.emailTab.setEnabled(false);
        this.mobileInput.setHint(FunSDK.TS("TR_Input_E_Mail"));
        this.mobileInput.setText("");
        if (this.countryFlagLoader.isCountryListReady()) {
            this.hideCountryLayout();
        }
    }

    /**
     * Mirrors switchToEmailTab: phone mode is marked by a disabled phone tab, and the country row
     * comes back only when the loader reports the list ready.
     */
    private void switchToPhoneTab(final View v) {
        this.phoneTab.setEnabled(false);
        this.phoneTab.setTextColor(this.getResources().getColor(R.color.white));
        this.emailTab.setTextColor(this.getResources().getColor(R.color.theme_color));
        this.emailTab.setEnabled(true);
        this.mobileInput.setHint(FunSDK.TS("phone_num"));
        this.mobileInput.setText("");
        if (this.countryFlagLoader.isCountryListReady()) {
            this.showCountryLayout();
        }
    }

    public final void showCountryLayout() {
        this.countryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike switchToPhoneTab, this sets only the enabled states and the hint, and it makes the
     * tab row visible. Colours and the input text are left as they are.
     */
    public final void selectPhoneTab() {
        this.emailTab.setEnabled(true);    // 修改为不是禁用的状态
        this.phoneTab.setEnabled(false);
        this.setViewVisibility(R.id.layout_bind_phone_email_sel, View.VISIBLE);
        this.mobileInput.setHint(FunSDK.TS("phone_num"));
    }

    /**
     * Handles both the captcha button and the OK button. Each press checks the network first and
     * then sends to the email or the phone path, depending on whether the trimmed input parses as
     * an email.
     */
    @Override
    public void onStatusChange(int id) {
        if (id == R.id.binding_get_captcha_btn) {
            if (NetState.getNetType(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }
            this.inputAccount = this.mobileInput.getText().toString().trim();
            // In email mode (email tab disabled) anything that is not an email is rejected. In
            // phone mode, input that does parse as an email still takes the email path in the next
            // check.
            if (!this.emailTab.isEnabled() && !StringUtils2.isEmail(this.inputAccount)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Email"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils2.isEmail(this.inputAccount)) {
                this.sendEmailBindingCode();
            } else {
                this.sendPhoneBindingCode();
            }
        } else if (id == R.id.binding_ok_btn) {
            if (NetState.getNetType(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }
            this.inputAccount = this.getTrimmedEditTextValue(R.id.binding_mobile).trim();
            // An empty code is rejected here, before any SDK call or loading dialog.
            if (StringUtils2.isEmpty(this.getTrimmedEditTextValue(R.id.binding_captcha_input))) {
                Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils2.isEmail(this.inputAccount)) {
                this.bindEmail();
            } else {
                this.bindPhone();
            }
        }
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        // Every result closes the non-cancelable loading dialog opened by the send and bind
        // methods, including errors and unhandled ids. A negative arg1 means failure and is shown
        // through ErrorCodeHelper.
        this.getLocationHelper().dismissQuietly();
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            // Ids 5051 and 5055 are both handled as a successful bind: the countdown is stopped, a
            // toast is shown and the page closes.
            case 5051:
                this.captchaButton.stopCountDown();
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 5055:
                this.captchaButton.stopCountDown();
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                finish();
                break;
            // These three ids are handled as "code sent". The payload bytes are turned into a
            // string, which onBindingCodeSent uses only as a fallback userName.
            case 5050:
            case 5054:
            case 5082:
                this.onBindingCodeSent(ByteUtils.bytesToString(msgContent.pData));
                break;
        }
        return 0;
    }

    @Override
    public void afterCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_phone);
        this.initViews();
        this.initTitleBar();
        this.initData();
    }

    @Override
    public void onCountDownTick(final int n) {
        // The label update is posted to the main looper so the view is changed on the UI thread,
        // whatever thread calls the listener.
        new Handler(Looper.getMainLooper()).post(() -> startCountdown(n));
    }

    @Override
    public void onSelectionDone() {
        this.countryPopup.dismiss();
    }

    /**
     * Email is sent verbatim as the bind target together with the trimmed code. The loading dialog
     * is made non-cancelable so the user waits for OnFunSDKResult, and the countdown is stopped
     * once the bind request is out.
     */
    public final void bindEmail() {
        this.bindTarget = this.inputAccount;
        final String trim = this.captchaInput.getText().toString().trim();
        FunSDK.SysBindingEmail(this.obtainSdkHandle(), this.userName, this.serialNo, this.bindTarget, trim, 0);
        this.getLocationHelper().show();
        this.getLocationHelper().setCancelable(false);
        this.captchaButton.stopCountDown();
    }

    /**
     * Uses the same branch test as sendPhoneBindingCode, so the target built here matches the one
     * the code was sent to, provided the country state has not changed in between.
     */
    public final void bindPhone() {
        final String trim = this.captchaInput.getText().toString().trim();
        if (this.countryFlagLoader.isCountryListReady() && this.selectedCountry != null) {
            if (!StringUtils2.matchesPhoneRule(this.inputAccount, this.selectedCountry.getPhoneNumberRule())) {
                Toast.makeText(this, String.format(FunSDK.TS("TR_Phone_Number_Error"), this.selectedCountry.getCountryNum()), Toast.LENGTH_SHORT).show();
                return;
            }
            // For country number "1" and input "5550100" the target is "1:5550100", which is
            // encoded with ByteUtils before it is passed to SysBindingPhone.
            this.bindTarget = String.format("%s:%s", this.selectedCountry.getCountryNum(), this.inputAccount);
            FunSDK.SysBindingPhone(this.obtainSdkHandle(), this.userName, this.serialNo, ByteUtils.encode(this.bindTarget), trim, 0);
        } else {
            if (!StringUtils2.isPhoneNumber(this.inputAccount)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            this.bindTarget = this.inputAccount;
            FunSDK.SysBindingPhone(this.obtainSdkHandle(), this.userName, this.serialNo, this.bindTarget, trim, 0);
        }
        this.getLocationHelper().show();
        this.getLocationHelper().setCancelable(false);
    }

    @Override
    public void onCountDownStart() {
        // Tabs are locked while a code is pending so the mode cannot change between sending the
        // code and binding; resetCountdown unlocks them.
        this.phoneTab.setClickable(false);
        this.emailTab.setClickable(false);
    }

    /**
     * Runs when the SDK reports the code was sent: a 120-second countdown starts and the page
     * shows where the code went, using bindTarget as set by the send method.
     */
    public final void onBindingCodeSent(final String s) {
        this.captchaButton.setEnabled(false);
        this.captchaButton.startCountDown(120);
        if (this.userName == null) {
            this.userName = s;
        }
        this.setStringValue(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To") + this.bindTarget);
    }

    public final void sendEmailBindingCode() {
        this.bindTarget = this.inputAccount;
        FunSDK.SysSendBindingEmailCode(this.obtainSdkHandle(), this.bindTarget, this.userName, this.serialNo, 0);
        this.getLocationHelper().show();
        this.getLocationHelper().setCancelable(false);
    }

    /**
     * With a country selected, the number must match that country's rule and is sent encoded as
     * "countryNum:number" through SysSendGlobalPhoneCode with the literal "bin". Otherwise it must
     * pass the generic phone check and goes to SysSendBindingPhoneCode along with userName and
     * serialNo.
     */
    public final void sendPhoneBindingCode() {
        if (this.countryFlagLoader.isCountryListReady() && this.selectedCountry != null) {
            if (!StringUtils2.matchesPhoneRule(this.inputAccount, this.selectedCountry.getPhoneNumberRule())) {
                Toast.makeText(this, String.format(FunSDK.TS("TR_Phone_Number_Error"), this.selectedCountry.getCountryNum()), Toast.LENGTH_SHORT).show();
                return;
            }
            this.bindTarget = String.format("%s:%s", this.selectedCountry.getCountryNum(), this.inputAccount);
            FunSDK.SysSendGlobalPhoneCode(this.obtainSdkHandle(), ByteUtils.encode(this.bindTarget), "bin", 0);
        } else {
            if (!StringUtils2.isPhoneNumber(this.inputAccount)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            this.bindTarget = this.inputAccount;
            FunSDK.SysSendBindingPhoneCode(this.obtainSdkHandle(), this.bindTarget, this.userName, this.serialNo, 0);
        }
        this.getLocationHelper().show();
        this.getLocationHelper().setCancelable(false);
    }

    /**
     * Looks up the list inside the inflated popup view rather than the activity layout, since the
     * list lives in the popup's own layout.
     */
    public final void initCountryRecycler(final View view) {
        this.countryRecycler = (RecyclerView) view.findViewById(R.id.recycle_register_country);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.countryRecycler.setLayoutManager(layoutManager);
    }

    public final void hideCountryLayout() {
        this.countryLayout.setVisibility(View.GONE);
    }

    /**
     * Runs once the loader hands over the list. It builds a new popup and adapter, shows the
     * default country's code, reveals the country row and puts the page in phone mode. If the
     * context does not prefer phone binding, a simulated click then switches straight to email
     * mode.
     */
    public final void showCountryPicker(final List<CountryFlagBean> list, final CountryFlagBean selectedCountry) {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
        this.initCountryRecycler(inflate);
        final PopupDialog.PopupDialogBuilder popupDialogBuilder;
        (popupDialogBuilder = new PopupDialog.PopupDialogBuilder(this)).setContentView(inflate);
        popupDialogBuilder.setOnDismissListener(() -> resetCountryButton());
        popupDialogBuilder.setSize(-2, -2);
        this.countryPopup = popupDialogBuilder.create();
        (this.countryAdapter = new CountryAdapter(this.getBaseContext(), list, this)).notifyDataSetChanged();
        this.countryRecycler.setAdapter(this.countryAdapter);
        this.selectedCountry = selectedCountry;
        this.countryCodeButton.setVisibility(View.VISIBLE);
        // Goes through onCountrySelected so that a null default country leaves the code label
        // unchanged.
        this.onCountrySelected(selectedCountry);
        this.showCountryLayout();
        this.selectPhoneTab();
        if (!ContextUtil.prefersPhoneBinding(this) && this.emailTab != null) {
            this.emailTab.performClick();
        }
    }

    public final void initData() {
        // An empty string is the default when no username is saved.
        this.userName = SharedPrefs.getInstance(this).getString("user_username", "");
        this.serialNo = PasswordStore.getInstance(this).getSavedPassword(this);
        this.mobileInput.requestFocus();
        this.countryFlagLoader = CountryManager.getInstance(this);
        // The callback leads to showCountryPicker; until it fires, countryPopup and
        // selectedCountry stay null and the phone paths use the plain-number branch.
        this.countryFlagLoader.requestCountries((list, selectedCountry) -> onCountryListLoaded(list, selectedCountry));
        if (ContextUtil.prefersPhoneBinding(this)) {
            this.selectPhoneTab();
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the countdown here keeps its callbacks from touching views after the page is
        // destroyed.
        this.captchaButton.stopCountDown();
        super.onDestroy();
    }

    public final void initViews() {
        this.titleBar = (XTitleBar)this.findViewById(R.id.page_title);
        this.mobileInput = (EditText)this.findViewById(R.id.binding_mobile);
        this.captchaButton = (CountDownView)this.findViewById(R.id.binding_get_captcha_btn);
        this.captchaInput = (EditText)this.findViewById(R.id.binding_captcha_input);
        this.okButton = (Button)this.findViewById(R.id.binding_ok_btn);
        this.countryCodeText = (TextView)this.findViewById(R.id.tv_country_tel);
        this.countryCodeButton = (ButtonCheck)this.findViewById(R.id.btn_country_tel_click);
        this.countryLayout = (LinearLayout)this.findViewById(R.id.layout_bind_account_country);
        final LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.binding_captcha_view);
        this.emailTab = (TextView)this.findViewById(R.id.tv_register_email_tab);
        this.phoneTab = (TextView)this.findViewById(R.id.tv_register_tel_tab);
        // Both buttons use this activity as their click listener, and onStatusChange handles their
        // ids.
        this.okButton.setOnClickListener(this);
        this.captchaButton.setOnClickListener(this);
        this.captchaButton.setXMCountDownListener(this);
        this.countryLayout.setOnClickListener(v -> onCountryLayoutClick(v));
        this.emailTab.setOnClickListener(v -> switchToEmailTab(v));
        this.phoneTab.setOnClickListener(v -> switchToPhoneTab(v));
    }

    public final void initTitleBar() {
        this.titleBar.setLeftClick(() -> exitPage());
    }

    @Override
    public void onCountrySelected(final CountryFlagBean selectedCountry) {
        // A null selection is ignored, so the previous country and its code label stay in place.
        if (selectedCountry == null) {
            return;
        }
        this.selectedCountry = selectedCountry;
        this.countryCodeText.setText(selectedCountry.getCountryNum());
    }

    @Override
    public void onCountDownFinish() {
        // Like the tick handler, the reset is posted to the main looper so button and tab state
        // change on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> resetCountdown());
    }
}
