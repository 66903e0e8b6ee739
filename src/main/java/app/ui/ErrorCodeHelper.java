package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import app.cloud.flow.ConfigCallback;
import app.core.AppContext;
import app.devset.alarmtype.DialogHelper;
import app.device.DeviceManager;
import com.lib.EFUN_ERROR;
import com.lib.ErrorLink;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.sydevia.activity.welcome.view.WelcomePageActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Turns SDK error codes into localised dialogs. A small table keyed by (msgId, errorCode) takes
 * priority over the reflective lookup in getErrorMessage.
 */
public class ErrorCodeHelper {

    public static ErrorCodeHelper instance;
    public ArrayList<ErrorEntry> errors;

    /**
     * Messages are translated once, when the shared instance is first created, so later language
     * changes do not reach these entries.
     */
    public ErrorCodeHelper() {
        this.errors = new ArrayList<ErrorEntry>();

        this.addError(5109, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
        this.addError(5109, 0, FunSDK.TS("EE_LOGIN_ERROR"));
        this.addError(5100, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
        this.addError(5004, -99992, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));
        this.addError(5004, -200004, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));
        this.addError(5000, -200001, FunSDK.TS("User_not_exist"));
        this.addError(6201, -99990, FunSDK.TS("EE_NOT_FOUND_CD"));
        this.addError(6201, -100000, FunSDK.TS("EE_NOT_FOUND_CD"));
        this.addError(6003, -201110, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"));
        this.addError(5501, -100000, FunSDK.TS("Device_not_online2"));
        this.addError(5109, -11613, FunSDK.TS("connect_faile"));
        this.addError(5046, -213706, FunSDK.TS("already_register_username"));
    }

    /**
     * Converts a numeric error code into a localised message.
     *
     * @param errorCode numeric error code
     * @return localised error text, or the unknown-error fallback when unmapped
     */
    public static String getErrorMessage(int errorCode) {
        // Scans EFUN_ERROR's public fields. The first Integer field equal to the code that carries
        // an ErrorLink annotation decides the text. Fields that cannot be read are skipped.
        Field[] fields = EFUN_ERROR.class.getFields();

        for (Field field : fields) {
            Object value = null;

            try {
                value = field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (value != null && value instanceof Integer && (Integer) value == errorCode) {
                ErrorLink errorLink = field.getAnnotation(ErrorLink.class);
                if (errorLink != null && errorLink.resId() != null) {
                    String resId = errorLink.resId();
                    resId = errorLink.resId();
                    String text = FunSDK.TS(resId);
                    // An empty translation gives the generic unknown-error text. A result still
                    // starting with "EE_" is treated as untranslated and returned as the key
                    // followed by the unknown-error text in parentheses.
                    if (StringUtils.isStringNULL(text)) {
                        return FunSDK.TS("TR_Unknown_Error_Android");
                    } else if (text.startsWith("EE_")) {
                        return errorLink.resId() + "(" + FunSDK.TS("TR_Unknown_Error_Android") + ")";
                    } else {
                        return FunSDK.TS(errorLink.resId());
                    }
                }
            }
        }

        // Codes with no linked field get the generic unknown-error text.
        return FunSDK.TS("TR_Unknown_Error_Android");
    }

    /**
     * Returns the shared helper instance, creating it lazily when required.
     *
     * @return shared {@link ErrorCodeHelper} instance
     */
    public static ErrorCodeHelper getInstance() {
        if (instance == null) {
            instance = new ErrorCodeHelper();
        }

        return instance;
    }

    public final void addError(int code, int errorCode, String message) {
        ErrorEntry entry;
        entry = new ErrorEntry(code, errorCode, message);
        this.errors.add(entry);
    }

    /**
     * Shows the message for the supplied error code combination.
     *
     * @param msgId        message id supplied by the caller
     * @param errorCode    SDK error code to translate
     * @param extra        value accepted but not used
     * @param feedbackFlag flag passed on to the feedback dialog
     * @return {@code 0} or {@code -1}, depending on how the error was presented
     */
    public int showError(int msgId, int errorCode, String extra, boolean feedbackFlag) {
        return this.handleError(msgId, errorCode, extra, false, feedbackFlag);
    }

    /**
     * Handles error presentation and forwards password related failures to the supplied callback.
     *
     * @param msgId        message id supplied by the caller
     * @param errorCode    SDK error code to translate
     * @param deviceId     value passed on to {@link #showError}
     * @param feedbackFlag flag passed on to the feedback dialog
     * @param callback     callback for the password dialog
     * @return {@code 0} when the password dialog was shown, otherwise the result of {@link #showError}
     */
    public int handleErrorWithCallback(int msgId, int errorCode, String deviceId, boolean feedbackFlag, ConfigCallback callback) {
        // Codes -11301 and -11318 open the password dialog for the current device instead of a
        // message. All other codes go through showError.
        if (errorCode != -11301 && errorCode != -11318) {
            return this.showError(msgId, errorCode, deviceId, feedbackFlag);
        } else {
            DeviceManager manager = DeviceManager.getInstance();
            String devId = manager.getCurrentDevId();
            SDBDeviceInfo device = manager.findDevice(devId);
            DialogHelper.showDevicePasswordDialog(AppContext.getInstance(), device, msgId, callback);
            return 0;
        }
    }

    /**
     * Applies the presentation rules used by the public error methods.
     *
     * @param msgId        message id supplied by the caller
     * @param errorCode    SDK error code to translate
     * @param extra        value accepted but not used
     * @param force        when {@code false}, error codes -11406 and -400009 are ignored
     * @param feedbackFlag flag passed on to the feedback dialog
     * @return {@code -1} when the error was ignored, a restart dialog or an unmapped message was shown,
     *         {@code 0} otherwise
     */
    public int handleError(int msgId, int errorCode, String extra, boolean force, boolean feedbackFlag) {
        DeviceManager manager;
        // -605005 gets the restart dialog only for a privileged login. Otherwise it falls through
        // to the normal rules below.
        if (errorCode == -605005) {
            manager = DeviceManager.getInstance();
            if (manager.isPrivilegedLogin(AppContext.getInstance())) {
                DialogHelper.showDismissingConfirmDialog(AppContext.getInstance(), FunSDK.TS("Network_Error_Restart_APP"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On confirm, the welcome page is scheduled through AlarmManager one
                        // second ahead, then the process is killed so the alarm relaunches the
                        // app.
                        Intent intent = new Intent(AppContext.getInstance().getApplicationContext(), WelcomePageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        MyApplication application = (MyApplication) AppContext.getInstance().getApplication();
                        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        ((AlarmManager) application.getSystemService("alarm")).set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, pendingIntent);
                        application.killApp();
                    }
                }, null);
                return -1;
            }
        }

        // showError always passes force as false, so these two codes are silently dropped on that
        // path.
        if (!force && (errorCode == -11406
                || errorCode == -400009)) {
            return -1;
        } else if (errorCode != -11301
                && errorCode != -11318) {
            // -70150 and -11401 are reported as a successful setting followed by a reboot.
            if (errorCode != -70150 && errorCode != -11401) {
                Iterator<ErrorEntry> iterator = this.errors.iterator();

                while (iterator.hasNext()) {
                    ErrorEntry entry = iterator.next();
                    // an entry matches when both its code and its error code match
                    if (ErrorEntry.getCode(entry) == msgId && ErrorEntry.getErrorCode(entry) == errorCode) {
                        // The first matching table entry wins, shown as "<content
                        // label>:<message>".
                        String msg1 = FunSDK.TS("TR_Error_Content") + ":%s";
                        msg1 = String.format(msg1, ErrorEntry.getMessage(entry));
                        DialogHelper.showFeedbackDialog(AppContext.getInstance(), msg1, feedbackFlag);
                        return 0;
                    }
                }

                String errorText = getErrorMessage(errorCode);
                String msg2;
                // Unmapped text is recognised by the unknown-error phrase and gets the raw code
                // appended. For example, -12345 ends with "<code label>:-12345". This path returns
                // -1 whether or not a text was found.
                if (errorText != null && errorText.contains(FunSDK.TS("TR_Unknown_Error_Android"))) {
                    msg2 = FunSDK.TS("TR_Error_Content") + ":%s\n\n" + FunSDK.TS("TR_Error_Code") + ":%s";
                    msg2 = String.format(msg2, errorText, errorCode);
                } else {
                    msg2 = FunSDK.TS("TR_Error_Content") + ":%s";
                    msg2 = String.format(msg2, errorText);
                }

                DialogHelper.showFeedbackDialog(AppContext.getInstance(), msg2, feedbackFlag);
                return -1;
            } else {
                DialogHelper.showRebootDialog(AppContext.getInstance(), FunSDK.TS("TR_Set_Success_And_Reboot"));
                return 0;
            }
        } else {
            // The password codes reach this branch only when handleError or showError is called
            // directly. They get a plain message and return 0.
            String msg3 = FunSDK.TS("TR_Error_Content") + ":%s";
            msg3 = String.format(msg3, getErrorMessage(errorCode));
            DialogHelper.showFeedbackDialog(AppContext.getInstance(), msg3, feedbackFlag);
            return 0;
        }
    }

    /**
     * One table row. code is compared with msgId and errorCode with the SDK error code.
     */
    public static class ErrorEntry {

        public int errorCode;
        public int code;
        public String message;

        public ErrorEntry(int code, int errorCode, String message) {
            this.code = code;
            this.errorCode = errorCode;
            this.message = message;
        }

        public static int getCode(ErrorEntry entry) {
            return entry.code;
        }

        public static int getErrorCode(ErrorEntry entry) {
            return entry.errorCode;
        }

        public static String getMessage(ErrorEntry entry) {
            return entry.message;
        }

    }
}
