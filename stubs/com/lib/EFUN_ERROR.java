package com.lib;

// Stand-in for the vendor's device SDK: the error codes that the stand-in reports, each linked to its text key.
public class EFUN_ERROR {
    @ErrorLink(resId = "EE_FUNCTION_NOT_AVAILABLE")
    public static final int EE_FUNCTION_NOT_AVAILABLE = -1000;
    @ErrorLink(resId = "EE_DVR_CONNECT_DEVICE_ERROR")
    public static final int EE_DVR_CONNECT_DEVICE_ERROR = -10005;
    @ErrorLink(resId = "EE_DVR_PASSWORD_NOT_VALID")
    public static final int EE_DVR_PASSWORD_NOT_VALID = -11301;
    @ErrorLink(resId = "EE_ADD_DEVICE_EXSIT_ERROR")
    public static final int EE_ADD_DEVICE_EXIST = -99992;
    @ErrorLink(resId = "User_not_exist")
    public static final int EE_USER_NOT_EXIST = -200001;
    @ErrorLink(resId = "already_register_username")
    public static final int EE_USERNAME_TAKEN = -213706;
    @ErrorLink(resId = "EE_ACCOUNT_OR_PASSWORD_ERROR")
    public static final int EE_ACCOUNT_OR_PASSWORD_ERROR = -604000;
    @ErrorLink(resId = "EE_VERIFY_CODE_ERROR")
    public static final int EE_VERIFY_CODE_ERROR = -604011;
    @ErrorLink(resId = "TR_UserName_Is_Registered_Need_Modify")
    public static final int EE_USER_REGISTERED = -604012;
    @ErrorLink(resId = "EE_DEVICE_BOUND_TO_OTHER_ACCOUNT")
    public static final int EE_DEVICE_BOUND_TO_OTHER = -604101;
    @ErrorLink(resId = "EE_DEVICE_NOT_IN_ACCOUNT")
    public static final int EE_DEVICE_NOT_IN_ACCOUNT = -604118;
    @ErrorLink(resId = "EE_CANCELLATION_NEED_PASSWORD")
    public static final int EE_CANCELLATION_NEED_PASSWORD = -604302;
    @ErrorLink(resId = "EE_ALARM_LISTEN_NOT_OPEN")
    public static final int EE_ALARM_LISTEN_NOT_OPEN = -604600;
    @ErrorLink(resId = "EE_NOT_LOGGED_IN")
    public static final int EE_NOT_LOGGED_IN = -604400;
}
