/*
 * Drives the login screen. The constructor restores saved credentials, and the methods start
 * account, third-party and local or AP-mode logins through FunSDK calls tagged with requestId.
 * Replies arrive in OnFunSDKResult and are routed by msg.what. Device-list data goes to
 * onLoginDataReceived, which stores credentials in SharedPrefs and PasswordStore, loads devices
 * into DeviceManager and reports through view.onLoginDone. isThirdPartyLogin is shared state: each
 * login starter sets it, and it decides which credential set is stored when the reply comes back.
 * initFields must succeed with a non-null context, and init must run before loginByAccount.
 */
package app.login.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.devicetype.DeviceTypeUtils;
import app.cloud.flow.LightHelper;
import app.cloud.flow.PasswordStore;
import app.cloud.flow.PushLinkManager;
import app.core.cloud.ad.AdLoader;
import app.ad.sdk.CountryManager;
import app.main.manager.settings.AdSettings;
import app.main.ui.account.login.view.LoginView;
import app.util.AppStringUtils;
import app.util.FeatureSwitch;
import app.util.FileUtils;
import app.util.StorageKeys;
import app.common.ByteUtils;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.MyApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class LoginPresenter implements IFunSDKResult {
    public LoginView view;
    /**
     * Id from FunSDK.GetId, registered with this presenter as the result receiver. Every FunSDK
     * request here passes it, so its replies reach OnFunSDKResult.
     */
    public int requestId;
    public LightHelper deviceHelper;
    public AppStringUtils accountHelper;

    /**
     * Starts as "" and is overwritten in initFields from PasswordStore. The setters persist each
     * change at once.
     */
    public String password = "";
    public String username = "";
    /**
     * Accounts list from PasswordStore.migrateAndGetUsers. It is read once in initFields and never
     * refreshed.
     */
    public String[] savedUsers;

    /**
     * Read in init from "user_is_auto_login" (default false). tryWechatLogin only tries a
     * stored-token login when it is true.
     */
    public boolean autoLogin;
    /**
     * Read in init from "user_is_checked_auto_login" (default true). setAutoLoginChecked persists
     * it.
     */
    public boolean rememberAutoLogin;

    public CountryManager countryLoader;
    /**
     * Set to the loader's default country when init's country request answers, or by
     * setSelectedCountry. loginByAccount uses its number and phone rule.
     */
    public CountryFlagBean selectedCountry;
    /**
     * Holds startLogin's subscription until its first value arrives.
     */
    public Disposable loginDisposable;
    /**
     * Set true by the load*Devices methods and tryWechatLogin, and false by loginByAccount and the
     * local branch of doAutoLogin. onLoginDataReceived reads it to choose between parsing
     * third-party info and saving username and password.
     */
    public boolean isThirdPartyLogin = false;

    /**
     * view must be assigned before initFields, because initFields reads view.getContext().
     */
    public LoginPresenter(LoginView view) {
        this.view=view;
        initFields();
    }

    /**
     * Returns false when the view has no context, instead of checking the permission.
     */
    public boolean hasStoragePermission() {
        Context context = view.getContext();
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // Emits 0 when the AP-mode init ran, 1 when the local init ran.
    private void doAutoLogin(ObservableEmitter<Integer> emitter) throws Exception {
        // An exception is printed and passed on as an error, so startLogin's error handler runs
        // instead of its value handler.
        try {
            // The online branch first clears cookies, the push service and the device list from
            // any earlier session, then re-initialises the SDK with login type 3.
            if (deviceHelper.isOnline()) {
                BaseActivity2.clearCookies();
                PushLinkManager.stopPushService(view.getContext());
                DeviceManager.getInstance().setLastLoginType(3);
                DeviceManager.getInstance().clearDevices();
                FunSDK.SysInitAsAPModle(MyApplication.mediaDir);
                emitter.onNext(0);
            } else {
                // The local branch resets the third-party flag, so the stored account credentials
                // are used. Login type 2 is the value onLoginDataReceived compares against to fall
                // through to addDeviceByFile.
                isThirdPartyLogin = false;
                DeviceManager.getInstance().setLastLoginType(2);
                DeviceManager.getInstance().setPassword("local_login_user");
                // This runs on the io scheduler, so showing the dialog is posted to the main
                // thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> LoadingDialog.getInstance(view.getContext()).show());
                PushLinkManager.stopPushService(view.getContext());
                FunSDK.SysInitLocal(MyApplication.mediaDir);
                emitter.onNext(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            emitter.tryOnError(ex);
        }
    }

    public void checkNetwork() {
        // The state argument is ignored. A long toast appears only when canUse is false.
        deviceHelper.checkNetwork(view.getContext(), new LightHelper.LightCallback() {
            @Override
            public void onNetworkChecked(int state, boolean canUse) {
                if (!canUse) {
                    Context c = view.getContext();
                    Toast.makeText(c, FunSDK.TS("TR_Have_No_Internet_Init_More_Time"),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void addDeviceByFile(Context context, byte[] data) {
        // Uses the same CSFile.db path under the data dir that deleteCsFileAsync removes.
        String filePath = StringUtils2.getDataDir(context) + File.separator + "CSFile.db";
        // The block below runs only when SysAddDevByFile returns 0 or less. It then loads data
        // into DeviceManager, reports done and runs afterLogin.
        if (FunSDK.SysAddDevByFile(requestId, filePath, 0) <= 0) {
            Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"),
                    Toast.LENGTH_LONG).show();
            BaseActivity2.clearCookies();
            DeviceManager.getInstance().loadDevices(data);
            view.onLoginDone();
            afterLogin(context);
        }
    }

    /**
     * Returns at once without a context. A privileged login stores one credential set, loads
     * devices, restarts push and saves the flags. Otherwise, last login type 2 goes to
     * addDeviceByFile, and any other type does nothing.
     */
    public final void onLoginDataReceived(String userInfo, byte[] data) {
        Context context         = view.getContext();
        if (null == context) return;
        if (DeviceManager.getInstance().isPrivilegedLogin(context)) {
            String name = null;
            String encryptedUser = null;
            String encryptedPwd = null;
            String sysUserInfo = null;
            if (isThirdPartyLogin) {
                if (userInfo == null) {
                    Toast.makeText(context, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the stored account username and password, so they are not left beside the
                // third-party credentials.
                SharedPrefs.getInstance(context).putString("user_username", "");
                PasswordStore.getInstance(context).saveAccountPassword(context, "");

                // Third-party login returns "key=value" pairs separated by ';'
                String[] infoItems = userInfo.split("\\;");
                encryptedUser = "";
                encryptedPwd = "";
                name = "";
                sysUserInfo = "";
                // Each value is the text after the first '='; an item with no '=' gives indexOf
                // -1, so the whole item is kept. Example: "name=Tom;uaes=AB;paes=CD" gives name
                // "Tom", encryptedUser "AB", encryptedPwd "CD", sysUserInfo "". Matching is
                // case-sensitive, so "sysUserName" does not hit the "name" test. A later item with
                // the same key overwrites an earlier one.
                for (int itemIndex = 0; itemIndex < infoItems.length; itemIndex++) {
                    String info = infoItems[itemIndex];
                    if (info != null) {
                        if (info.contains("name")) {
                            name = info.substring(info.indexOf("=") + 1, info.length());
                        } else if (info.contains("uaes")) {
                            encryptedUser = info.substring(info.indexOf("=") + 1, info.length());
                        } else if (info.contains("paes")) {
                            encryptedPwd = info.substring(info.indexOf("=") + 1, info.length());
                        } else if (info.contains("sysUserName")) {
                            sysUserInfo = info.substring(info.indexOf("=") + 1, info.length());
                        }
                    }
                }
                DeviceTypeUtils.saveAccount(context, encryptedUser, "");
                SharedPrefs.getInstance(context).putString("user_username_wechat", encryptedUser);
                PasswordStore.getInstance(context).saveWechatPassword(context, encryptedPwd);
                SharedPrefs.getInstance(context).putString("nick_name", name);
                // DeviceManager gets the same setters as the account branch: the user value as
                // password and the secret as session id.
                DeviceManager.getInstance().setPassword(encryptedUser);
                DeviceManager.getInstance().setSessionId(encryptedPwd);
                // The value is skipped only when it equals encryptedUser and is longer than 128
                // characters. If it differs, or is 128 characters or fewer, it is stored.
                if (!sysUserInfo.equals(encryptedUser) || sysUserInfo.length() <= 128) {
                    SharedPrefs.getInstance(context).putString("user_sys_username_wechat", sysUserInfo);
                }
            } else {
                // Saves the username and password fields, as set by setUsername, setPassword or
                // initFields. loginByAccount never writes these fields, so the arguments it was
                // given are not what is saved here.
                DeviceTypeUtils.saveAccount(context, username, "");
                SharedPrefs.getInstance(context).putString("user_username", username);
                PasswordStore.getInstance(context).saveAccountPassword(context, password);
                PasswordStore.getInstance(context).saveUserPassword(context, username, password);
                DeviceManager.getInstance().setPassword(username);
                DeviceManager.getInstance().setSessionId(password);
            }
            DeviceManager.getInstance().loadDevices(data);

            // The push service is stopped before it is started again, so it restarts under the new
            // session.
            PushLinkManager.stopPushService(context);
            PushLinkManager.startPushService(context, new Intent());
            StorageKeys.clearStorageKeys(context);
            // The auto-login flag saved here comes from the view, not from the autoLogin field.
            SharedPrefs.getInstance(context).putBoolean("user_is_auto_login", view.isAutoLogin());
            SharedPrefs.getInstance(context).putInt("last_login_type", DeviceManager.getInstance().getLastLoginType(context));
            view.onLoginDone();
        } else if (DeviceManager.getInstance().getLastLoginType(context) == 2) {
            addDeviceByFile(context, data);
        }
    }

    /**
     * A null device means there is nothing to add, so completion is reported at once. Otherwise
     * the login and device names are filled in, and the device is registered locally and with the
     * SDK.
     */
    public final void addDevice(SDBDeviceInfo device) {
        if (null != device) {
            ByteUtils.setString(device.st_4_loginName, "admin");
            ByteUtils.setString(device.st_1_Devname, accountHelper.getAccountName());
            DeviceManager.getInstance().addDevice(device);
            FunSDK.SysAddDevice(requestId, ByteUtils.toByteArray(device), "", "", 0);
        } else {
            view.onLoginDone();
        }
    }

    /**
     * Clears the ad flag, then compares the version stored under "is_show_start_ad_app_version"
     * with the current app version. When StringUtils.contrast returns false, the start ad is shown
     * and the current version is stored, so the next call compares against it.
     */
    public final void afterLogin(Context context) {
        AdSettings.setAdFlag(view.getContext(), false);
        String currentVersionName =
                SharedPrefs.getInstance(context).getString("is_show_start_ad_app_version", "");
        String versionName = StringUtils2.getAppVersion(context);
        if (!StringUtils.contrast(currentVersionName, versionName)) {
            AdLoader.showStartAd(context);
            SharedPrefs.getInstance(context)
                    .putString("is_show_start_ad_app_version", versionName);
        }
    }

    public final void deleteCsFileAsync(Context context) {
        // The delete runs on a new thread, so the caller's thread never waits on file IO.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(StringUtils2.getDataDir(context) + File.separator + "CSFile.db");
            }
        }).start();
    }

    public String getLoginName() {
        return accountHelper.getAccountName();
    }

    public String getPassword() {
        // Maps null to "", since setPassword can store null.
        return password != null ? password : "";
    }

    /**
     * Reads the per-user password that onLoginDataReceived writes with saveUserPassword.
     */
    public String getStoredValue(String username) {
        return PasswordStore.getInstance(view.getContext()).getUserPassword(view.getContext(), username);
    }

    public String[] getSavedAccounts() {
        return savedUsers;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns without a context. Otherwise it initialises the SDK network, reads both login flags
     * and creates countryLoader. When SUPPORT_GLOBAL_TEL is enabled it requests countries behind a
     * loading dialog; if not, the view gets nulls and selectedCountry stays unset.
     */
    public void init() {
        Context context         = view.getContext();
        if (null == context) return;
        FunSDK.SysInitNet("", 0);
        rememberAutoLogin =
                SharedPrefs.getInstance(context).getBoolean("user_is_checked_auto_login", true);
        autoLogin = SharedPrefs.getInstance(context).getBoolean("user_is_auto_login", false);
        countryLoader = CountryManager.getInstance(context);
        if (FeatureSwitch.isFeatureEnabled(context, "SUPPORT_GLOBAL_TEL")) {
            LoadingDialog.getInstance(context).showMessage(FunSDK.TS("TR_Initializing"));
            countryLoader.requestCountries((list, defaultCountry) -> {
                LoadingDialog.getInstance(context).dismissQuietly();
                view.onCountryLoaded(list, defaultCountry);
                // selectedCountry is set only once the loader answers, so a login started earlier
                // sends the account without a country prefix.
                selectedCountry = defaultCountry;
            });
        } else {
            view.onCountryLoaded(null, null);
        }
        checkNetwork();
    }

    /**
     * Returns early without a context, leaving deviceHelper and accountHelper null. Later calls
     * such as isOnline, getLoginName and startLogin would then throw NullPointerException.
     */
    public final void initFields() {
        Context context        = view.getContext();
        if (null == context) return;
        deviceHelper = new LightHelper(context);
        accountHelper = deviceHelper.getAccountHelper();
        // GetId receives the current requestId, which is 0 on the first call.
        requestId = FunSDK.GetId(requestId, this);
        savedUsers = PasswordStore.getInstance(context).migrateAndGetUsers(context);
        password = PasswordStore.getInstance(context).getSavedPassword(context);
        username = SharedPrefs.getInstance(context).getString("user_username", "");
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isRememberPwd() {
        // Defaults to true. Nothing in this class writes this key.
        return SharedPrefs.getInstance(view.getContext()).getBoolean("user_is_remember_pwd", true);
    }

    public boolean isAutoLoginChecked() {
        return rememberAutoLogin;
    }

    public boolean isCountryReady() {
        // Returns false before init has created countryLoader.
        if (countryLoader != null) {
            return countryLoader.isCountryListReady();
        }
        return false;
    }

    public boolean isOnline() {
        return deviceHelper.isOnline();
    }

    public void loadFacebookDevices(String fbUserId, String fbToken) {
        // Sends the user id and the token with "fb_" prefixed. The flag is then set so that the
        // reply's handling in onLoginDataReceived parses third-party info.
        FunSDK.SysGetDevListEx(requestId, fbUserId, "fb_" + fbToken, 4, 100);
        isThirdPartyLogin = true;
    }

    public void loadLineDevices(String lineUserId) {
        FunSDK.SysGetDevListEx(requestId, lineUserId, "line_icsee", 1, 0);
        isThirdPartyLogin = true;
    }

    public void bindAccount() {
        // Sends empty strings and 0. The reply reaches OnFunSDKResult like every other request.
        FunSDK.SysBindingAccount(requestId, "", "", 0);
    }

    /**
     * Returns true only when autoLogin is set, DeviceManager reports a cloud login, and both the
     * stored name and token are non-empty. It then starts the list request with them and restores
     * the login type saved in "last_login_type". A false return leaves any further login to the
     * caller.
     */
    public boolean tryWechatLogin() {
        Context context        = view.getContext();
        if (null == context) return false;
        int lastLoginType = SharedPrefs.getInstance(context).getInt("last_login_type", 0);
        if (autoLogin && DeviceManager.getInstance().isCloudLogin(context)) {
            String name = SharedPrefs.getInstance(context).getString("user_username_wechat", "");
            String token = PasswordStore.getInstance(context).getWechatPassword(context);
            if (!StringUtils.isStringNULL(name) && !StringUtils.isStringNULL(token)) {
                isThirdPartyLogin = true;
                LoadingDialog.getInstance(context).show();
                LoadingDialog.getInstance(context).setCanceledOnTouchOutside(false);
                FunSDK.SysGetDevList(requestId, name, token, 0);
                DeviceManager.getInstance().setLastLoginType(lastLoginType);
                return true;
            }
        }
        return false;
    }

    public void loadWechatDevices(String wchat) {
        FunSDK.SysGetDevListEx(requestId, wchat, "wx", 1, 0);
        isThirdPartyLogin = true;
    }

    /**
     * A phone-style account gets the country number as a prefix. With country number 44 and an
     * account that matches its rule, the request sends "44:" followed by the account, and 44
     * becomes the login token. Any other account is sent as is with a null token. countryLoader
     * must exist, so init has to run first.
     */
    public void loginByAccount(String account,String password) {
        Context context         = view.getContext();
        if (null == context) return;
        String accountUser;
        if (countryLoader.isCountryListReady() && selectedCountry != null && StringUtils2.matchPhoneRule(account, selectedCountry.getPhoneNumberRule())) {
            accountUser = String.format("%s:%s", selectedCountry.getCountryNum(), account);
            DeviceManager.getInstance().setLoginToken(selectedCountry.getCountryNum());
        } else {
            accountUser = account;
            DeviceManager.getInstance().setLoginToken(null);
        }
        isThirdPartyLogin = false;
        LoadingDialog.getInstance(context).show();
        LoadingDialog.getInstance(context).setCanceledOnTouchOutside(false);
        // The account is encoded with ByteUtils.encodeAccount, the same as the phone requests in
        // the reset presenters.
        FunSDK.SysGetDevList(requestId, ByteUtils.encodeAccount(accountUser), password, 0);
        DeviceManager.getInstance().setLastLoginType(1);
    }

    public void setSelectedCountry(CountryFlagBean imageBean) {
        selectedCountry = imageBean;
    }

    public void setPassword(String password) {
        // Saved to PasswordStore at once, not only after a successful login.
        this.password = password;
        PasswordStore.getInstance(view.getContext()).saveAccountPassword(view.getContext(), password);
    }

    public void setAutoLoginChecked(boolean checked) {
        rememberAutoLogin = checked;
        SharedPrefs.getInstance(view.getContext()).putBoolean("user_is_checked_auto_login", checked);
    }

    public void setUsername(String username) {
        this.username = username;
        SharedPrefs.getInstance(view.getContext()).putString("user_username", username);
    }

    /**
     * doAutoLogin runs on the io scheduler and its value is handled on the main thread. A value of
     * 0 starts a device search and 1 a device-list request with empty credentials. Both handlers
     * do nothing once the view is finishing. The error handler dismisses the dialog and shows a
     * toast.
     */
    public void startLogin() {
        loginDisposable = Observable.<Integer>create(emitter -> doAutoLogin(emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (view.isFinishing2()) return;
                        // doAutoLogin emits one value and never completes, so the subscription is
                        // disposed by hand after the first value.
                        if (loginDisposable != null && !loginDisposable.isDisposed()) {
                            loginDisposable.dispose();
                            loginDisposable = null;
                        }
                        if (integer == 0) {
                            FunSDK.DevSearchDevice(requestId, 0, 0);
                        } else if (integer == 1) {
                            FunSDK.SysGetDevList(requestId, "", "", 0);
                        }
                    }
                }, throwable -> {
                    if (view.isFinishing2()) return;
                    Context c = view.getContext();
                    if (c == null) return;
                    LoadingDialog.getInstance(c).dismissQuietly();
                    Toast.makeText(c, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Context context = view.getContext();
        if (context == null) return 0;
        switch (msg.arg1) {
            // cloud authentication failure
            case -213630:
                LoadingDialog.getInstance(context).dismissQuietly();
                Toast.makeText(context, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG).show();
                break;
            default:
                if (msg.arg1 < 0) {
                    if (!view.shouldIgnoreError(msg.arg1)) {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                    }
                } else {
                    switch (msg.what) {
                        case 5000:
                            // ex.str carries the third-party key=value text and ex.pData the
                            // device data.
                            onLoginDataReceived(ex.str, ex.pData);
                            break;
                        case 5004:
                            view.onLoginDone();
                            break;
                        case 5060:
                            // The block runs only for arg1 above 0, so a result of exactly 0 does
                            // nothing here. On success the devices are loaded, and the CSFile.db
                            // copy is deleted off the main thread.
                            if (msg.arg1 > 0) {
                                Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
                                BaseActivity2.clearCookies();
                                DeviceManager.getInstance().loadDevices(ex.pData);
                                view.onLoginDone();
                                afterLogin(context);
                                deleteCsFileAsync(context);
                            }
                            break;
                        case 5126: {
                            SDBDeviceInfo usingDevInfo = new SDBDeviceInfo();
                            // arg2 is the number of SDK_CONFIG_NET_COMMON_V2 records parsed from
                            // pData, and only the first is used. Its serial becomes st_0_Devmac
                            // and its type st_7_nType. A type of 0 falls back to parsing the
                            // account name.
                            if (msg.arg2 > 0) {
                                SDK_CONFIG_NET_COMMON_V2[] netCommon = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                                for (int i = 0; i < msg.arg2; i++) {
                                    netCommon[i] = new SDK_CONFIG_NET_COMMON_V2();
                                }
                                ByteUtils.parseNetCommonArray(netCommon, ex.pData);
                                ByteUtils.copyStringField(usingDevInfo.st_0_Devmac, netCommon[0].st_14_sSn);
                                usingDevInfo.st_7_nType = netCommon[0].st_15_DeviceType;
                                if (usingDevInfo.st_7_nType == 0) {
                                    usingDevInfo.st_7_nType = AppStringUtils.parseDeviceType(accountHelper.getAccountName());
                                }
                            } else {
                                // With no records, a fixed address string is written as
                                // st_0_Devmac instead.
                                ByteUtils.setString(usingDevInfo.st_0_Devmac, "192.168.10.1:34567");
                            }
                            addDevice(usingDevInfo);
                            break;
                        }
                        case 8504:
                            // The view receives the login type as DeviceManager reads it from the
                            // context.
                            view.onLoginType(DeviceManager.getInstance().getLastLoginType(context));
                            break;
                    }
                }
                break;
        }
        return 0;
    }

}
