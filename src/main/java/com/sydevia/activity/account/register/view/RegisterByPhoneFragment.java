/*
 * Takes a phone number with an optional country selector. The country list comes from a
 * CountryCodePresenter created in initPresenter behind a loading dialog. onCountryCodesLoaded
 * builds a spinner inside a popup dialog, marks the reported current code, and reveals the country
 * row. onCountryListEmpty instead tells the AccountView to fall back to email-only registration
 * when no network is available. The register click sends either a "countryCode:number" key or the
 * bare number, depending on presenter.isFlagsLoaded, and onPhoneCodeResult hands an existing
 * account to callback.showError.
 */
package com.sydevia.activity.account.register.view;

import android.text.InputType;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.dialog.LoadingDialog;
import app.ui.select.SelectListAdapter;
import app.account.callback.AccountView;
import app.account.callback.CountryCodeView;
import app.account.presenter.CountryCodePresenter;
import app.main.popup.PopupDialog;
import app.devset.alarmtype.DialogHelper;
import app.util.ContextUtil;
import app.util.NetState;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XMEditText;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;

public class RegisterByPhoneFragment extends BaseFragment implements CountryCodeView {
    public ViewGroup countryLayout;
    public ButtonCheck countryButton;
    public TextView countryTelText;
    public XMEditText phoneEdit;
    public BtnColorBK registerButton;
    public AccountView callback;
    /**
     * Built only when a country list arrives, so country taps do nothing until then.
     */
    public PopupDialog countryDialog;

    /**
     * Each item's extra is its own list position, which the register click turns back into a
     * country code.
     */
    public ExtraSpinner<Integer> countrySpinner;
    public CountryCodePresenter presenter;

    public RegisterByPhoneFragment(AccountView callback) {
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_by_phone, null);
        findViews();
        setClickListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        // This dialog stays up until one of the three presenter callbacks below dismisses it.
        LoadingDialog.getInstance(getActivity()).showMessage(FunSDK.TS("TR_Initializing"));
        presenter = new CountryCodePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onPhoneCodeResult(String phoneNumber, boolean accountExists) {
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        if (accountExists) {
            callback.showError(phoneNumber);
        }
    }

    @Override
    public void onCountryCodesLoaded(String[] countries, String currentCode) {
        LoadingDialog.getInstance(getActivity()).dismissQuietly();
        int initPos = 0;
        // The indices array maps each position to itself, for example {0, 1, 2} for three
        // countries.
        Integer[] indices = new Integer[countries.length];
        for (int i = 0; i < countries.length; ++i) {
            indices[i] = i;
            // initPos ends at the last index where StringUtils.contrast holds. If entries 1 and 3
            // both match, 3 is preselected; if none match, it stays 0.
            if (StringUtils.contrast(countries[i], currentCode)) {
                initPos = i;
            }
        }
        countrySpinner = new ExtraSpinner<>(getContext());
        countrySpinner.setData(countries, indices);
        countrySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            // A pick updates the shown code, tells the presenter the position, closes the popup
            // and puts the code into the phone field's hint.
            @Override
            public void onItemSelected(int position, String value, Object extra) {
                countryTelText.setText(value);
                presenter.selectCountry(position);
                if (countryDialog != null) {
                    countryDialog.dismiss();
                }
                phoneEdit.setEditAfterAnimationHint(value);
            }
        });
        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(getContext());
        builder.setContentView(countrySpinner);
        // Closing the popup by any means returns the country button to value 0. The layout click
        // sets it to 1 when opening.
        builder.setOnDismissListener(() -> resetCountryButton());
        builder.setSize(-1, -2);
        countryDialog = builder.build();

        countryLayout.setVisibility(View.VISIBLE);
        countryButton.setVisibility(View.VISIBLE);
        countryTelText.setText(currentCode);
        countrySpinner.setValue(initPos);
        phoneEdit.setEditAfterAnimationHint(currentCode);
    }

    @Override
    public void onCountryListEmpty() {
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        // The fallback runs only when the network is unavailable. Otherwise the screen stays, with
        // the country row still hidden.
        if (callback != null && !ContextUtil.isNetworkAvailable(getContext())) {
            callback.setAgreementChecked(false);
        }
    }

    public final void setClickListeners() {
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countryDialog != null) {
                    countryDialog.show(v);
                    countryButton.setBtnValue(1);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of 0 stops the click after the net_disabled dialog, before any
                // validation or loading dialog.
                if (NetState.getNetworkType(getContext()) == 0) {
                    DialogHelper.showFeedbackDialog(getActivity(), FunSDK.TS("net_disabled"), false);
                    return;
                }
                try {
                    String phoneNumber = phoneEdit.getEditText();
                    // Country code used when no country list is available
                    String countryCode = "+86";
                    // The spinner's selection replaces the default only when flags are loaded and
                    // the list has already built the spinner.
                    if (presenter.isFlagsLoaded() && countrySpinner != null) {
                        countryCode = presenter.getCountryCodeAt(
                                countrySpinner.getSelectedValue()
                        );
                    }
                    if (presenter.isPhoneNumberValid(phoneNumber)) {
                        LoadingDialog.getInstance(getContext()).show();
                        if (presenter.isFlagsLoaded()) {
                            // Example: country code "+44" and number "7700900" give the key
                            // "+44:7700900".
                            String key = String.format("%s:%s", countryCode, phoneNumber);
                            presenter.sendPhoneCode(key);
                        } else {
                            presenter.sendPhoneCode(phoneNumber);
                        }
                    } else {
                        String error;
                        if (presenter.isFlagsLoaded()) {
                            // With flags loaded, the error text is formatted with the selected
                            // country code. Otherwise a generic phone message is shown.
                            error = String.format(FunSDK.TS("TR_Phone_Number_Error"), countryCode);
                        } else {
                            error = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        DialogHelper.showFeedbackDialog(getActivity(), error, false);
                    }
                } catch (Exception e) {
                    // Any exception in this handler is only printed. The click ends without a
                    // dialog.
                    e.printStackTrace();
                }
            }
        });
    }

    public final void findViews() {
        countryLayout = rootView.findViewById(R.id.layout_register_country);
        countryButton = rootView.findViewById(R.id.btn_country_tel_click);
        countryTelText = rootView.findViewById(R.id.tv_country_tel);
        registerButton = rootView.findViewById(R.id.register_ok_btn);
        phoneEdit = rootView.findViewById(R.id.et_reg_phone_num);
        // The phone input type is set in code, right after the field is found.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Pairs with setBtnValue(1) in the country layout click.
     */
    private void resetCountryButton() {
        countryButton.setBtnValue(0);
    }
}
