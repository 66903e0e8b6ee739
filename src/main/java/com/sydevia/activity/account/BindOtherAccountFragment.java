/*
 * Form for entering an existing account name and password, with an optional country calling-code
 * picker. onCreateView inflates the layout, wires the views and asks CountryManager for the
 * country list. When the list arrives, the popup with the country RecyclerView is built and the
 * default country is applied. On confirm, the input is checked, a phone-style username may be
 * given the country code as a prefix, and the encoded name and password are passed to the host's
 * bindAccount. The host activity also calls setPendingCredentials, handlePhoneNumberError and
 * clearInputs.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.sdk.CountryManager;
import app.devset.alarmtype.DialogHelper;
import app.register.country.CountryAdapter;
import app.register.country.CountryListener;
import app.ui.BaseActivity2;
import app.main.popup.PopupDialog;
import app.base.util.StringUtils2;
import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class BindOtherAccountFragment extends Fragment implements View.OnClickListener, CountryListener {

    public View rootView;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public BtnColorBK confirmButton;
    public TextView countryTelView;
    public ButtonCheck countryTelClick;
    /**
     * Starts as the default country from CountryManager and is replaced by each non-null choice
     * from the picker.
     */
    public CountryFlagBean selectedCountry;
    public CountryManager countryFlagManager;
    /**
     * Stays null until the country list has loaded, so clicks on the country row do nothing before
     * then.
     */
    public PopupDialog countryPopup;
    public RecyclerView countryRecycler;
    public CountryAdapter countryAdapter;
    public LinearLayout countryLayout;

    /**
     * These are set by the host after another activity returns credentials, and each pair is used
     * once in onResume.
     */
    public String pendingUsername;
    public String pendingPassword;

    /**
     * This needs rootView, so it only works once onCreateView has inflated it.
     */
    public final void initViews() {
        usernameEdit = (EditText) rootView.findViewById(R.id.username);
        passwordEdit = (EditText) rootView.findViewById(R.id.password);

        confirmButton = (BtnColorBK) rootView.findViewById(R.id.confirm);
        countryTelView = (TextView) rootView.findViewById(R.id.tv_country_tel);
        countryTelClick = (ButtonCheck) rootView.findViewById(R.id.btn_country_tel_click);
        countryLayout = (LinearLayout) rootView.findViewById(R.id.layout_bind_account_country);
    }

    public final void initListeners() {
        confirmButton.setOnClickListener(this);

        countryLayout.setOnClickListener(v -> onCountryLayoutClick(v));
    }

    private void onCountryLayoutClick(View v) {

        if (countryPopup != null) {
            // The popup opens under the country row at offset 0, 20, and the arrow button is set
            // to its open value 1; the dismiss listener sets it back to 0.
            countryPopup.showAsDropDown(countryLayout, 0 , 20);
            countryTelClick.setBtnValue(1);
        }
    }

    private void collapseCountryPicker() {
        countryTelClick.setBtnValue(0);
    }

    public final void initCountryRecycler(View view) {
        countryRecycler = view.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecycler.setLayoutManager((layoutManager));
    }

    /**
     * Called only from the country-list callback. The adapter gets this fragment as its listener,
     * so picking a row calls onCountrySelected and onSelectionDone.
     */
    public final void initCountryPopup(List<CountryFlagBean> lit, CountryFlagBean countryInfo){
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_register_pop,null);
        initCountryRecycler(inflate);

        PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(getContext());
        builder.setView(inflate);
        builder.setOnDismissListener(() -> {
            collapseCountryPicker();
        });
        builder.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countryPopup = builder.create();

        //列表点击监听
        countryAdapter = new CountryAdapter(getContext(), lit, this);
        countryAdapter.notifyDataSetChanged();
        countryRecycler.setAdapter(countryAdapter);

        // The arrow is shown only once a list exists to choose from.
        countryTelClick.setVisibility(View.VISIBLE);
        // This applies the default country to the code label, the same way a user's choice is
        // applied.
        onCountrySelected(countryInfo);
    }

    @Override
    public void onSelectionDone() {

        if (countryPopup != null) {
            countryPopup.dismiss();
        }
    }

    public void setPendingCredentials(String username, String password) {
        this.pendingUsername = username;
        this.pendingPassword = password;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both values must be set. The form is filled and confirmed as if the user had tapped the
        // button, then the pair is cleared so that a later resume does not submit it again.
        if (pendingUsername != null && pendingPassword != null) {
            usernameEdit.setText(pendingUsername);
            passwordEdit.setText(pendingPassword);

            confirmButton.callOnClick();

            pendingPassword = null;
            pendingUsername = null;
        }
    }

    public final void initCountryManager() {
        countryFlagManager = CountryManager.getInstance(getContext());
        // The reply comes asynchronously; until it arrives, selectedCountry is null and the picker
        // is not built.
        countryFlagManager.requestCountries((list, info) -> {
            onCountryListLoaded(list, info);
        });
    }

    private void onCountryListLoaded(List<CountryFlagBean> lit, CountryFlagBean countryInfo) {
        selectedCountry = countryInfo;

        initCountryPopup(lit, countryInfo);
    }

    /**
     * Checks run in order: empty username, empty password, then the password rule. The first
     * failure is shown in the inline error view and stops the rest.
     */
    public final boolean checkInput() {
        String username = usernameEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();

        if (StringUtils2.isEmpty(username)) {
            showError(FunSDK.TS("noempty_username"));
            return false;
        }

        if (StringUtils2.isEmpty(pwd)) {
            showError(FunSDK.TS("password_error2"));
            return false;
        }

        if (!StringUtils2.isValidPassword(pwd)) {
            showError(FunSDK.TS("edit_pwd_error5"));
            return false;
        }

        return true;
    }

    public final void showError(String tip) {
        rootView.findViewById(R.id.showError).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.showError)).setText(tip);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.confirm) {
            if (!checkInput()) {
                return;
            }
            // A previous error message is hidden once the input passes all checks.
            rootView.findViewById(R.id.showError).setVisibility(View.GONE);

            String username = usernameEdit.getText().toString().trim();
            String pwd = passwordEdit.getText().toString().trim();

            // The prefix is added only when the list is ready, a country is selected and the
            // username fits that country's phone rule. For example, a country number of 44 and
            // username 7700900123 are sent as 44:7700900123; emails and other names are left as
            // typed.
            if (countryFlagManager.isCountryListReady() && selectedCountry != null) {
                if (StringUtils2.matchesPhoneRule(username, selectedCountry.getPhoneNumberRule())) {
                    username = String.format("%s:%s", selectedCountry.getCountryNum(), username);
                }
            }

            ((BindOtherAccount)getActivity()).bindAccount(ByteUtils.encode(username), pwd);
        }
    }

    /**
     * The host calls this for one specific error code. If the country list is ready and the typed
     * name looks like a phone number, a dialog is shown and the country row is made visible so the
     * user can pick a code. It returns true so the host skips its own error; otherwise it returns
     * false.
     */
    public boolean handlePhoneNumberError() {
        String username = usernameEdit.getText().toString().trim();
        if (countryFlagManager.isCountryListReady() && StringUtils2.isPhoneNumber(username)) {
            DialogHelper.showSimpleConfirmDialog(getContext(), FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);

            countryLayout.setVisibility(View.VISIBLE);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCountrySelected(CountryFlagBean selectedCountry) {
        // A null selection is ignored and the previous country stays in use.
        if (selectedCountry == null) {
            return;
        }

        this.selectedCountry = selectedCountry;
        countryTelView.setText(selectedCountry.getCountryNum());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bind_account_wechat, null);
        // This order matters: views are found before listeners are attached, and both come before
        // the country request, whose callback uses countryTelClick and countryRecycler.
        initViews();
        initListeners();
        initCountryManager();

        BaseActivity2.translateViews((ViewGroup) rootView);

        return rootView;
    }

    /**
     * Only the two text fields are cleared; the selected country and any pending credentials are
     * kept.
     */
    public void clearInputs() {
        usernameEdit.setText("");
        passwordEdit.setText("");
    }
}
