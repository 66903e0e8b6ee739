/*
 * Edits a door lock's temporary password: the code, the start and end of its valid period and how
 * many times it may be used. An MVP screen: loadData asks the presenter for the stored settings,
 * and onTempPasswordResult copies them into tempPasswd and the views. Listeners on the password
 * view, date dialog and count field keep tempPasswd in step with the user's edits, and onViewClick
 * validates with checkInput before handing tempPasswd to the presenter to save. onSaveSuccess then
 * offers the saved values as shareable text.
 */
package com.sydevia.devset.doorlock.temppwd;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.devset.base.BaseMvpActivity;
import app.wakeup.devset.doorlock.DoorLockTimeUtils;
import app.wakeup.devset.doorlock.temppwd.TempPwdPresenter;
import app.wakeup.devset.doorlock.temppwd.TempPwdPresenterImpl;
import app.wakeup.devset.doorlock.temppwd.TempPwdView;
import app.util.ShareHelper;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.widget.PasswordView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TempPwdActivity extends BaseMvpActivity<TempPwdPresenter> implements TempPwdView {

    public String devId;
    public int chnId;

    public PasswordView passwordView;
    public LinearLayout validTimeLayout;
    public LinearLayout invalidTimeLayout;
    public BtnColorBK okBtn;
    public TextView validTimeTv;
    public TextView invalidTimeTv;
    public EditText validCountEt;

    public DateNumberPickDialog datePickDialog;

    // 数据对象
    public DoorLockBean.TempPasswdBean tempPasswd;

    /**
     * 有效次数控制
     */
    public TextWatcher validCountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Clamps the typed count to 1..60000, so "0" becomes "1" and "70000" becomes "60000". The
        // watcher is detached around setText because setText would otherwise call afterTextChanged
        // again from inside itself.
        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                return;
            }
            int num = Integer.parseInt(editable.toString());
            if (num <= 0) {
                validCountEt.removeTextChangedListener(validCountWatcher);
                validCountEt.setText("" + 1);
                validCountEt.addTextChangedListener(validCountWatcher);
            }
            if (num > 60000) {
                validCountEt.removeTextChangedListener(validCountWatcher);
                validCountEt.setText("" + 60000);
                validCountEt.addTextChangedListener(validCountWatcher);
            }
        }
    };

    public PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {
        @Override
        public void onPasswordComplete(String pwd, boolean isOK) {
            // Fires okBtn's click listener, which initViews sets to this activity, so finishing
            // the code validates and saves the same way as tapping OK.
            okBtn.performClick();
        }

        @Override
        public void onPasswordChanged(String pwd) {
            // Writes into the current tempPasswd, which onTempPasswordResult replaces, so edits
            // made before the load result arrives are not kept.
            tempPasswd.Passwd = pwd;
        }

        @Override
        public void onCancel() {
            // Calls the parent's onBackPressed directly, skipping any override of it on this
            // class.
            TempPwdActivity.super.onBackPressed();
        }

        @Override
        public void onPasswordCheck(String pwd, boolean isOK) {
        }
    };


    /**
     * 日期对话框监听
     */
    public DateNumberPickDialog.DateSelectListener dateSelectListener = new DateNumberPickDialog.DateSelectListener() {

        @Override
        public void onDateSelected(String year, String month, String day,
                       String hour, String minute, int type) {
            // type matches the picker type set in onViewClick: 0 for the start time, 1 for the end
            // time. buildTime(true, ...) gives the stored form and buildTime(false, ...) the
            // displayed text.
            if (type == 0) {
                tempPasswd.StartTime = DoorLockTimeUtils.buildTime(true, year, month, day, hour, minute);
                validTimeTv.setText(DoorLockTimeUtils.buildTime(false, year, month, day, hour, minute));
            } else if (type == 1) {
                tempPasswd.EndTime = DoorLockTimeUtils.buildTime(true, year, month, day, hour, minute);
                invalidTimeTv.setText(DoorLockTimeUtils.buildTime(false, year, month, day, hour, minute));
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_temp_pwd_act);

        // Placeholder times keep checkInput and the date dialog working until onTempPasswordResult
        // supplies real values.
        devId = getDevId();
        chnId = DeviceManager.getInstance().getCurChannel();

        tempPasswd = new DoorLockBean.TempPasswdBean();
        tempPasswd.StartTime = "2018-01-01 00:00:00";
        tempPasswd.EndTime = "2019-01-01 00:00:00";
        tempPasswd.VaildNum = 0;

        initViews();
    }

    @Override
    public void afterCreate(Bundle b) {
        // Values saved by onSaveInstanceState under "devId" and "chn" take the place of the ones
        // from getDevId and the current channel when the screen is recreated.
        if (null != b) {
            devId = b.getString("devId");
            chnId = b.getInt("chn");
        }

        super.afterCreate(b);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devId", devId);
        outState.putInt("chn", chnId);
    }

    @Override
    public void loadData(boolean byNet) {
        // The stored settings come back through the TempPwdView callback onTempPasswordResult.
        presenter.getTempPassword(devId, chnId);
    }

    @Override
    public void onConnectResult(boolean byNet) {
        super.onConnectResult(byNet);
    }

    // 检查输入数据是否完整，是否合法
    public final boolean checkInput() {
        // Rejects an unfinished code, an empty count or a missing time before any time comparison.
        if (!passwordView.isPasswordComplete() || TextUtils.isEmpty(validCountEt.getText().toString())
                || TextUtils.isEmpty(tempPasswd.StartTime) || TextUtils.isEmpty(tempPasswd.EndTime)) {
            Toast.makeText(this, FunSDK.TS("Input_Not_Complete"), Toast.LENGTH_LONG).show();
            return false;
        }

        int[] iTimeStart = DoorLockTimeUtils.parseTime(tempPasswd.StartTime);
        int[] iTimeEnd = DoorLockTimeUtils.parseTime(tempPasswd.EndTime);
        // Compares the date part first and the time of day only when the dates are equal. A start
        // date after the end date matches neither branch and ends in the "too early" message.
        if (DoorLockTimeUtils.getDateValue(iTimeStart) < DoorLockTimeUtils.getDateValue(iTimeEnd))
            return true;
        else if (DoorLockTimeUtils.getDateValue(iTimeStart) == DoorLockTimeUtils.getDateValue(iTimeEnd)) {
            if (DoorLockTimeUtils.getTimeValue(iTimeStart) < DoorLockTimeUtils.getTimeValue(iTimeEnd))
                return true;
            else if (DoorLockTimeUtils.getClockValue(iTimeStart) == DoorLockTimeUtils.getClockValue(iTimeEnd)) {
                Toast.makeText(this, FunSDK.TS("config_failure_closetime_same"), Toast
                        .LENGTH_LONG).show();
                return false;
            }
        }
        Toast.makeText(this, FunSDK.TS("config_failure_closetime_too_early"), Toast.LENGTH_LONG).show();
        return false;
    }

    // 总初始化
    public final void initViews() {

        // 标题
        XTitleBar xBar = (XTitleBar) findViewById(R.id.dev_set_title);
        xBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        passwordView = (PasswordView) findViewById(R.id.pwd_view);
        validTimeLayout = (LinearLayout) findViewById(R.id.valid_time_ll);
        invalidTimeLayout = (LinearLayout) findViewById(R.id.invalid_time_ll);
        validTimeTv = (TextView) findViewById(R.id.valid_time);
        invalidTimeTv = (TextView) findViewById(R.id.invalid_time);
        validCountEt = (EditText) findViewById(R.id.valid_count);
        okBtn = (BtnColorBK) findViewById(R.id.ok);

        validTimeLayout.setOnClickListener(this);
        invalidTimeLayout.setOnClickListener(this);

        passwordView.setPasswordListener(passwordListener);

        // setFlags replaces every paint flag, which clears anti-aliasing; the setAntiAlias calls
        // below turn it back on.
        validTimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        invalidTimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        validTimeTv.getPaint().setAntiAlias(true);
        invalidTimeTv.getPaint().setAntiAlias(true);

        // One dialog serves both time rows; onViewClick sets its picker type before each show, so
        // the type set here is overridden.
        datePickDialog = new DateNumberPickDialog();
        datePickDialog.setPickerType(1);
        datePickDialog.setListener(dateSelectListener);

        okBtn.setOnClickListener(this);

        validCountEt.addTextChangedListener(validCountWatcher);
    }

    @Override
    public TempPwdPresenter createPresenter() {
        return new TempPwdPresenterImpl(this, this);
    }

    @Override
    public void onTempPasswordResult(DoorLockBean.TempPasswdBean passwd) {
        // With no stored password, the form starts with an empty code, a count of 0, and a window
        // from now to one hour later (3600000 ms).
        if (passwd == null) {
            passwd = new DoorLockBean.TempPasswdBean();
            Calendar calendar = Calendar.getInstance();
            passwd.VaildNum = 0;
            passwd.Passwd = "";
            passwd.StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(calendar.getTime());
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 3600000);
            passwd.EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(calendar.getTime());
        }

        tempPasswd = passwd;
        // The stored code is shown with the listener detached, so showing it neither saves it nor
        // complains of a missing count.
        passwordView.setPasswordListener(null);
        passwordView.setPassword("" + tempPasswd.Passwd);
        passwordView.setPasswordListener(passwordListener);
        // The count watcher is attached here, so a count of 0 shows as "1".
        validCountEt.setText("" + tempPasswd.VaildNum);

        String timeStart;
        String timeEnd;
        // Stored times are parsed and reformatted for display, while tempPasswd keeps the stored
        // form.
        timeStart = DoorLockTimeUtils.formatTime(false, DoorLockTimeUtils.parseTime(tempPasswd.StartTime));
        timeEnd = DoorLockTimeUtils.formatTime(false, DoorLockTimeUtils.parseTime(tempPasswd.EndTime));

        validTimeTv.setText(timeStart);
        invalidTimeTv.setText(timeEnd);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.ok) {
            if (checkInput()) {
                // Parsing follows checkInput, which has already rejected an empty count.
                tempPasswd.VaildNum = Integer.parseInt(validCountEt.getText().toString());
                presenter.setTempPassword(devId, chnId, tempPasswd);
            }
        } else if (id == R.id.valid_time_ll) {
            // Showing a fragment that is already added throws, so a second tap while the dialog is
            // open does nothing.
            if (datePickDialog.isAdded())
                return;
            datePickDialog.setPickerType(0);
            int[] iTime = DoorLockTimeUtils.parseTime(tempPasswd.StartTime);
            // Opens the picker at the first five fields of the current start time.
            datePickDialog.setInitialValues(iTime[0], iTime[1], iTime[2], iTime[3], iTime[4]);
            datePickDialog.show(getSupportFragmentManager(), "numberPickDialog");
        } else if (id == R.id.invalid_time_ll) {
            if (datePickDialog.isAdded())
                return;
            datePickDialog.setPickerType(1);
            int[] iTime = DoorLockTimeUtils.parseTime(tempPasswd.EndTime);
            datePickDialog.setInitialValues(iTime[0], iTime[1], iTime[2], iTime[3], iTime[4]);
            datePickDialog.show(getSupportFragmentManager(), "numberPickDialog");
        }
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        // Uses the displayed time texts, not tempPasswd's stored strings, so the shared message
        // reads as the screen does.
        String msg = FunSDK.TS("Temporary_Password")
                + ":" + tempPasswd.Passwd + "\n"
                + FunSDK.TS("Start_Time_Of_Effective_Period") + ":" + validTimeTv.getText() + "\n"
                + FunSDK.TS("End_Time_Of_Effective_Period") + ":" + invalidTimeTv.getText() + "\n"
                + FunSDK.TS("Effective_Count") + ":" + validCountEt.getText();
        ShareHelper.with(this).shareText(msg);
    }
}
