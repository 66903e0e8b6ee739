/*
 * Collects a phone number, optionally with a country picked from a list, and asks
 * PhoneResetPresenter to send a reset code. Creating the presenter opens a loading dialog. That
 * dialog is closed either by showCountries, which builds a spinner inside a popup and reveals the
 * country row, or by showNoCountries, which reports to the callback. The OK button checks the
 * network and the number, then sends "country:phone" when countries are loaded or the bare number
 * otherwise. onCodeSent hands a successful account to the AccountLoginView callback, as the email
 * screen does.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.register.reset.presenter.PhoneResetPresenter;
import app.register.reset.view.AccountLoginView;
import app.register.reset.view.ResetPwdView;
import app.devset.alarmtype.DialogHelper;
import app.util.ContextUtil;
import app.util.NetState;
import app.main.popup.PopupDialog;
import app.ui.dialog.LoadingDialog;
import app.ui.select.SelectListAdapter;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XMEditText;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;

public class ForgetByPhoneFragment extends BaseFragment implements ResetPwdView {

    public AccountLoginView callback;

    public ForgetByPhoneFragment(AccountLoginView ForgetPWDFatherActivity) {
        callback = ForgetPWDFatherActivity;
    }

    /**
     * Built only in showCountries, so it stays null until a country list arrives; the click
     * handler checks for that.
     */
    public PopupDialog popupDialog;
    public ViewGroup countryLayout;
    public ButtonCheck countryButton;
    public ExtraSpinner<Integer> countrySpinner;
    public TextView countryTelText;
    public BtnColorBK okButton;
    public XMEditText phoneEditText;
    public PhoneResetPresenter presenter;

    @Override
    public void onCodeSent(String account, boolean suc) {
        // Hides the dialog shown by the OK click whether or not the send succeeded.
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        if (suc) {
            callback.showAccount(account);
        }
    }

    @Override
    public void showCountries(String[] items, String selected) {
        LoadingDialog.getInstance(getActivity()).dismissQuietly();
        // Each spinner value is simply its row index, so value 3 maps to items[3]; the presenter
        // turns it back into a code in getCountryCode.
        Integer[] values = new Integer[items.length];
        int selectPosition = 0;
        for (int i = 0; i < items.length; i++) {
            values[i] = i;
            // If several items match, the last one wins; if none match, the first row (index 0) is
            // preselected.
            if (StringUtils.contrast(items[i], selected))
                selectPosition = i;
        }
        countrySpinner = new ExtraSpinner<>(getContext());
        countrySpinner.setData(items, values);

        countrySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text, Object value) {
                // Picking a row updates the label, closes the popup, tells the presenter, and
                // reuses the text as the phone field's hint.
                countryTelText.setText(text);
                popupDialog.dismiss();
                presenter.selectCountry(position);
                phoneEditText.setEditAfterAnimationHint(text);
            }
        });
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(getContext());
        builder.setContentView(countrySpinner);
        // However the popup is dismissed, the arrow button returns to value 0, undoing the 1 set
        // when it opened.
        builder.setOnDismissListener(() -> resetCountryButton());
        builder.setSize(-1, -2);

        popupDialog = builder.build();
        countryLayout.setVisibility(View.VISIBLE);
        countryButton.setVisibility(View.VISIBLE);
        countrySpinner.setValue(selectPosition);
        countryTelText.setText(selected);
        phoneEditText.setEditAfterAnimationHint(selected);
    }

    @Override
    public void showNoCountries() {
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        // With no countries, ForgetPwdActivity's setAutoLoginChecked(false) hides this fragment
        // and shows the email screen without a phone switch; the call is skipped when
        // ContextUtil.isPhoneOnly is true.
        if (callback != null && !ContextUtil.isPhoneOnly(getContext()))
            callback.setAutoLoginChecked(false);
    }

    private void resetCountryButton() {
        countryButton.setBtnValue(0);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_by_phone, null);
        initViews();
        bindListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        // The loading dialog opened here is closed by showCountries or showNoCountries.
        LoadingDialog.getInstance(getActivity()).showMessage(FunSDK.TS("TR_Initializing"));
        presenter = new PhoneResetPresenter(this);
    }

    public final void bindListeners() {
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialog != null) {
                    popupDialog.show(v);
                    countryButton.setBtnValue(1);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A network type of 0 is treated as no network: a feedback dialog appears and
                // nothing is sent.
                if (NetState.getNetworkType(getContext()) == 0) {
                    DialogHelper.showFeedbackDialog(getActivity(), FunSDK.TS("net_disabled"), false);
                    return;
                }
                try {
                    String phone = phoneEditText.getEditText();
                    // default country code when no country list is loaded
                    String country = "+86";
                    // The code is taken from the selection only when countries are loaded and the
                    // spinner exists; otherwise country keeps its default.
                    if (presenter.isCountryLoaded()) {
                        if (countrySpinner != null) {
                            Integer value = countrySpinner.getSelectedValue();
                            country = presenter.getCountryCode(value);
                        }
                    }
                    if (presenter.isPhoneValid(phone)) {
                        LoadingDialog.getInstance(getContext()).show();
                        if (presenter.isCountryLoaded()) {
                            // For example, country "+1" and phone "5550100" give the account
                            // "+1:5550100".
                            String accountNo = String.format("%s:%s", country, phone);
                            presenter.sendResetCode(accountNo);
                        } else {
                            presenter.sendResetCode(phone);
                        }
                    } else {
                        String message = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        if (presenter.isCountryLoaded())
                            message = String.format(FunSDK.TS("TR_Phone_Number_Error"), country);
                        DialogHelper.showFeedbackDialog(getActivity(), message, false);
                    }
                } catch (Exception e) {
                    // Any exception from reading or sending is only printed, and the click ends
                    // there.
                    e.printStackTrace();
                }
            }
        });
    }

    public final void initViews() {
        countryLayout = rootView.findViewById(R.id.layout_forget_country);
        countryButton = rootView.findViewById(R.id.btn_country_tel_click);
        countryTelText = rootView.findViewById(R.id.tv_country_tel);
        okButton = rootView.findViewById(R.id.forget_ok_btn);
        phoneEditText = rootView.findViewById(R.id.et_reg_phone_num);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);

    }

}
