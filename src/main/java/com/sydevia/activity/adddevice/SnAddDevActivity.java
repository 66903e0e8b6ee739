package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;
import app.device.DeviceManager;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import app.devicetype.DeviceTypeUtils;
import app.util.BitmapUtils;
import app.common.qrcode.decode.QRCodeDecoder;
import app.ui.select.SelectListAdapter;
import app.devset.alarmtype.DialogHelper;
import app.main.popup.PopupDialog;
import app.sharing.ShareDevController;
import app.share.model.ShareInfo;
import app.util.UrlUtils;
import app.permission.request.PermissionResult;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SnEditText;
import com.ui.controls.XMSnEditText;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class SnAddDevActivity extends PermissionActivity implements ShareDevController.ShareListener {
   public XTitleBar titleBar;
   public SnEditText snEditText;
   public XMSnEditText xmSnEditText;
   public Disposable loadDisposable;
   public ImageView scanButton;
   public int addDevType = 3;
   public String devName = "";
   public String devSn;
   public SDBDeviceInfo devInfo;
   public boolean isNameSet;
   public boolean deviceAdded;
   public ButtonCheck devTypeButton;
   public static SnAddDevActivity instance;
   public PopupDialog devTypeDialog;
   public ViewGroup serialEditContainer;
   public ExtraSpinner<Integer> typeSpinner;
   public boolean isSharedDevice;
   public OtherShareDevUserBean shareUserBean;
   public ShareDevController presenter;
   public DevShareQrCodeInfo qrCodeInfo;
    public View rootLayout;

   /**
    * Static accessors and setters that take the activity as an argument. The listeners and
    * callbacks below read and write the fields only through them.
    */
   public static void openActivityForSelf(SnAddDevActivity activity, Class cls) {
      activity.startActivity(cls);
   }

   public static SnEditText getSnEditText(SnAddDevActivity activity) {
      return activity.snEditText;
   }

   public static ExtraSpinner getTypeSpinner(SnAddDevActivity activity) {
      return activity.typeSpinner;
   }

   public static void openActivityFromShared(SnAddDevActivity activity, Class cls) {
      activity.startActivity(cls);
   }

   public static String setDevName(SnAddDevActivity activity, String name) {
      activity.devName = name;
      return name;
   }

   public static boolean setNameSet(SnAddDevActivity activity, boolean nameSet) {
      activity.isNameSet = nameSet;
      return nameSet;
   }

   public static void startAddDevice(SnAddDevActivity activity) {
      activity.addDevice();
   }

   public static ButtonCheck getDevTypeButton(SnAddDevActivity activity) {
      return activity.devTypeButton;
   }

   public static View getRootLayout(SnAddDevActivity activity) {
      return activity.rootLayout;
   }

   public static XMSnEditText getXmSnEditText(SnAddDevActivity activity) {
      return activity.xmSnEditText;
   }

   public static PopupDialog getDevTypeDialog(SnAddDevActivity activity) {
      return activity.devTypeDialog;
   }

   public static PopupDialog setDevTypeDialog(SnAddDevActivity activity, PopupDialog dialog) {
      activity.devTypeDialog = dialog;
      return dialog;
   }

   public static ViewGroup getSerialEditContainer(SnAddDevActivity activity) {
      return activity.serialEditContainer;
   }

   public static Disposable getLoadDisposable(SnAddDevActivity activity) {
      return activity.loadDisposable;
   }

   public static Disposable setLoadDisposable(SnAddDevActivity activity, Disposable disposable) {
      activity.loadDisposable = disposable;
      return disposable;
   }

   public static void handleQrResult(SnAddDevActivity activity, String qrCodeResult) {
      activity.handleScanResult(qrCodeResult);
   }

   @Override
   public void afterCreate(Bundle savedInstanceState) {
      this.setContentView(R.layout.activity_sn_add_device);
      // Static reference to the activity currently showing. It is overwritten by each new instance
      // and never cleared here.
      instance = this;
      // Views must be found before initData and bindListeners run, because both use the fields set
      // in initViews.
      this.initViews();
      this.initData();
      this.bindListeners();
   }

   /**
    * Wires the title bar, the add and scan buttons, serial validation, one-time width sizing and
    * the device-type drop-down.
    */
   public final void bindListeners() {
      this.titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
         @Override
         public void onLeftClick() {
            SnAddDevActivity.this.finish();
         }
      });
      this.findViewById(R.id.add_device).setOnClickListener(this);
      this.scanButton.setOnClickListener(this);
      this.snEditText.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable s) {
         }

         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit. A valid serial updates the type selector, while an invalid one
            // clears the invalid state and shows a toast.
            if(SnAddDevActivity.getSnEditText(SnAddDevActivity.this).isValid()) {
               int type = SnAddDevActivity.getSnEditText(SnAddDevActivity.this).getType();
               SnAddDevActivity.getSnEditText(SnAddDevActivity.this).setDevSn(s.toString());
               // The spinner keys include 21 but not this type, so it is mapped to 21 before it is
               // selected.
               if(type == DeviceTypeUtils.TYPE_DOORBELL) {
                  type = DeviceTypeUtils.TYPE_IDR;
               }

               SnAddDevActivity.getTypeSpinner(SnAddDevActivity.this).setValue(type);
               SnAddDevActivity.getDevTypeButton(SnAddDevActivity.this).setLeftText((String)SnAddDevActivity.getTypeSpinner(SnAddDevActivity.this).getSelectedKey());
            } else {
               SnAddDevActivity.getSnEditText(SnAddDevActivity.this).setInvalid(false);
               Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
            }

         }
      });
      ViewTreeObserver observer = rootLayout.getViewTreeObserver();
      observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         public void onGlobalLayout() {
            // Removes itself first so the sizing runs only once, after the first layout pass when
            // the measured width is known.
            SnAddDevActivity.getRootLayout(SnAddDevActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int realWidth = SnAddDevActivity.getXmSnEditText(SnAddDevActivity.this).getMeasuredWidth();
            ViewGroup.LayoutParams layoutParams = SnAddDevActivity.getXmSnEditText(SnAddDevActivity.this).getLayoutParams();
            // Pins the serial field to the width it was measured at.
            layoutParams.width = realWidth;
            SnAddDevActivity.getSnEditText(SnAddDevActivity.this).setHint(FunSDK.TS("input_add_device"));
         }
      });
      this.devTypeButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
         @Override
         public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
            // The drop-down is built on the first click and reused afterwards. Dismissing it
            // resets the button value to 0, and showing it sets the value to 1.
            if(SnAddDevActivity.getDevTypeDialog(SnAddDevActivity.this) == null) {
               PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(SnAddDevActivity.this);
               builder.setView(SnAddDevActivity.getTypeSpinner(SnAddDevActivity.this));
               builder.setOnDismissListener(() -> {
                  this.resetButtonValue();
               });
               builder.setSize(-1, -2);
               SnAddDevActivity.setDevTypeDialog(SnAddDevActivity.this, builder.build());
            }

            if(SnAddDevActivity.getDevTypeDialog(SnAddDevActivity.this) != null) {
               SnAddDevActivity.getDevTypeDialog(SnAddDevActivity.this).showAsDropDown(SnAddDevActivity.getSerialEditContainer(SnAddDevActivity.this), 0, 0);
               SnAddDevActivity.getDevTypeButton(SnAddDevActivity.this).setBtnValue(1);
            }

            return false;
         }

         private void resetButtonValue() {
            SnAddDevActivity.getDevTypeButton(SnAddDevActivity.this).setBtnValue(0);
         }
      });
   }

   /**
    * A valid serial handed over through DeviceManager fills the field once and is then cleared, so
    * it is not reused. Any non-zero Add_Dev_Type opens the scanner at once by requesting the
    * camera.
    */
   public final void initData() {
      if(DeviceManager.getInstance().getSerialNumber() != null && StringUtils2.isValidSn(DeviceManager.getInstance().getSerialNumber())) {
         this.snEditText.setText(DeviceManager.getInstance().getSerialNumber());
         DeviceManager.getInstance().setSerialNumber((String)null);
      }

      // The extra defaults to 0, replacing the field's initial value of 3. With 0, no scanner is
      // opened and the type button keeps its layout visibility.
      this.addDevType = this.getIntent().getIntExtra("Add_Dev_Type", 0);
      if(this.addDevType != 0) {
         if(this.addDevType == 2) {
            this.devTypeButton.setVisibility(View.GONE);
         } else if(this.addDevType == 3) {
            this.devTypeButton.setVisibility(View.VISIBLE);
         } else if(this.addDevType == 6) {
            this.devTypeButton.setVisibility(View.GONE);
            // Type 6 fixes the device type to the key the spinner lists under DEV_WBS and hides
            // the type selector.
            this.snEditText.setType(DeviceTypeUtils.TYPE_WBS);
         }

         String rationales1 = FunSDK.TS("No_Permission_CAMERA");
         this.requestPermissions(rationales1, "android.permission.CAMERA");
      }

      // The controller receives share results through onShareResult and is unregistered in
      // onDestroy.
      this.presenter = new ShareDevController(this, this);
   }

   public final void initViews() {
      this.rootLayout = this.findViewById(R.id.layoutRoot);
      this.titleBar = (XTitleBar)this.findViewById(R.id.sn_add_title);
      this.xmSnEditText = (XMSnEditText)this.findViewById(R.id.edit_serial);
      this.scanButton = (ImageView)this.findViewById(R.id.scan_btn);
      this.devTypeButton = (ButtonCheck)this.findViewById(R.id.btn_show_dev_type);
      this.serialEditContainer = (ViewGroup)this.findViewById(R.id.rl_edit_serial);
      this.snEditText = this.xmSnEditText.getEditView();
      // The serial cannot be typed. It is filled only by code, from the handed-over serial or a
      // scan result.
      this.snEditText.setEnabled(false);
      // Must run after devTypeButton is found, because initDevTypeSpinner writes its text.
      this.initDevTypeSpinner();
   }

   public final void initDevTypeSpinner() {
      this.typeSpinner = new ExtraSpinner(this);
      // Titles and keys are parallel arrays of nine entries. The title at index i is shown for the
      // key at index i.
      String[] arrayTypeString = new String[]{FunSDK.TS("DEV_MONITOR"), FunSDK.TS("DEV_ROBOT"), FunSDK.TS("DEV_WBS"), FunSDK.TS("DEV_IDR"), FunSDK.TS("DEV_BULLET"), FunSDK.TS("DEV_CAMERA"), FunSDK.TS("DEV_PEEPHOLE"), FunSDK.TS("DEV_LOW_POWER"), FunSDK.TS("DEV_DOORLOCK")};
      Integer[] devTypeList = new Integer[]{DeviceTypeUtils.TYPE_IPC, DeviceTypeUtils.TYPE_ROBOT, DeviceTypeUtils.TYPE_WBS, DeviceTypeUtils.TYPE_IDR, DeviceTypeUtils.TYPE_BULLET, DeviceTypeUtils.TYPE_CAMERA, DeviceTypeUtils.TYPE_PEEPHOLE, DeviceTypeUtils.TYPE_LOW_POWER, DeviceTypeUtils.TYPE_DOORLOCK};
      this.typeSpinner.setData(arrayTypeString, devTypeList);
      this.typeSpinner.setOnExtraSpinnerItemListener((SelectListAdapter.OnItemSelectedListener<Integer>) (index, selectedTitle, selectedKey) -> {
         this.applyDevTypeSelection(index, selectedTitle, selectedKey);
      });
      this.typeSpinner.setValue(DeviceTypeUtils.TYPE_IPC);
      this.devTypeButton.setLeftText((String)this.typeSpinner.getSelectedKey());
   }

   /**
    * Called only from the spinner, which is shown only inside devTypeDialog, so the dialog exists
    * by the time this runs.
    */
   private void applyDevTypeSelection(int index, String selectedTitle, Integer selectedKey) {
      this.devTypeDialog.dismiss();
      this.snEditText.setType(selectedKey);
      this.devTypeButton.setLeftText(selectedTitle);
   }

   @Override
   public void onStatusChange(int id_) {
      // Repeated fast taps on the same view are ignored.
      if(!ClickFilter.getInstance().isFastClick(id_)) {
         if(id_ == R.id.add_device) {
            this.promptDevName(this.devName);
         } else if(id_ == R.id.scan_btn) {
            String rationales1 = FunSDK.TS("No_Permission_CAMERA");
            this.requestPermissions(rationales1, "android.permission.CAMERA");
         }
      }
   }

   /**
    * Storage permission opens the image picker with request code 2, and camera permission opens
    * the scanner with request code 1. onActivityResult matches on these codes.
    */
   @Override
   public void onPermissionGranted(PermissionResult result) {
      if("android.permission.WRITE_EXTERNAL_STORAGE".equals(result.permission)) {
         Intent intent = new Intent("android.intent.action.GET_CONTENT");
         if(Build.VERSION.SDK_INT < 19) {
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
         } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
         }

         this.startActivityForResult(intent, 2);
      } else if("android.permission.CAMERA".equals(result.permission)) {
         Intent scanQrIntent = new Intent(this, GoogleScanQRCodeActivity.class);
         // Passes the add type on so the scanner runs in the same mode.
         scanQrIntent.putExtra("Add_Dev_Type", this.addDevType);
         this.startActivityForResult(scanQrIntent, 1);
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(requestCode == 1) {
         // -1 is Activity.RESULT_OK. Cancelled scans and cancelled picks are ignored.
         if(resultCode == RESULT_OK) {
            String resultQrCode = data.getStringExtra("Scan_QrCode_Result");
            this.handleScanResult(resultQrCode);
         }
      } else if(requestCode == 2 && resultCode == RESULT_OK) {
         // No subscribeOn is set, so the decode runs on the thread that subscribes. The result is
         // delivered on the main thread.
         this.loadDisposable = Observable.create((ObservableEmitter<String> emitter) -> {
            this.decodeImageQrCode(data, emitter);
         }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String qrCodeResult) throws Exception {
               if(SnAddDevActivity.getLoadDisposable(SnAddDevActivity.this) != null) {
                  SnAddDevActivity.getLoadDisposable(SnAddDevActivity.this).dispose();
                  SnAddDevActivity.setLoadDisposable(SnAddDevActivity.this, (Disposable)null);
               }

               SnAddDevActivity.handleQrResult(SnAddDevActivity.this, qrCodeResult);
            }
         });
      }

   }

   /**
    * Loads the picked image and decodes a QR code from it. The stream emits one value and then
    * completes.
    */
   private void decodeImageQrCode(Intent data, ObservableEmitter<String> emitter) throws Exception {
      String file = StringUtils2.getPathFromUri(this, data.getData());
      Bitmap pBitmap = BitmapUtils.loadBitmap(this, file);
      String qrCodeResult = QRCodeDecoder.decode(pBitmap);
      // RxJava 2 rejects a null onNext. An empty string instead makes handleScanResult report an
      // invalid code and finish.
      if(qrCodeResult == null) {
         qrCodeResult = "";
      }

      emitter.onNext(qrCodeResult);
      emitter.onComplete();
   }

   /**
    * Accepts either a plain device code or a sharing-page link. A plain code decodes to
    * comma-separated fields: 0 is the serial, 2 the password, 3 the type and 4 the creation time
    * in epoch seconds. Any exception, such as a non-numeric type, shows sn_invalid and finishes.
    */
   public final void handleScanResult(String resultQrCode) {
      if(!StringUtils.isStringNULL(resultQrCode)) {
         try {
            String devInfoStr = FunSDK.DecDevInfo(resultQrCode);
            String devPsd = "";
            String[] funs = devInfoStr.split(",");
            // Plain codes expire after 1800 s, which is 30 minutes. For example, a code created at
            // 1000 is rejected at 2801, because 1801 is greater than 1800. If field 4 is missing
            // or not numeric, the check is skipped.
            if(funs.length >= 5 && StringUtils2.isNumeric(funs[4]) && System.currentTimeMillis() / 1000L - Long.parseLong(funs[4]) > 1800L) {
               Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
               this.finish();
               return;
            }

            String pw = funs[0];
            int deviceType = -1;
            if(funs.length > 2) {
               devPsd = funs[2];
            }

            if(funs.length > 3) {
               deviceType = Integer.parseInt(funs[3]);
            }

            // The expiry check above has already run, even for text that turns out not to be a
            // plain code.
            if(TextUtils.isEmpty(devInfoStr) || !StringUtils2.isValidSn(pw)) {
               // not a plain device code: only links of the sharing page, which the share QR codes hold, are accepted
               if(!resultQrCode.startsWith("https://share.example") && !resultQrCode.startsWith("http://share.example")) {
                  Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                  this.finish();
                  return;
               }

               HashMap urlParams = UrlUtils.parseUrl(resultQrCode);
               // Shared-device link. It requires a privileged login and a creation time no more
               // than 1800 s old. It supplies the serial, password and type, and marks the device
               // as shared.
               if(urlParams.containsKey("shareInfo")) {
                  String userId = (String)urlParams.get("shareInfo");
                  userId = FunSDK.DecGeneralDevInfo(userId);
                  this.qrCodeInfo = JSON.parseObject(userId, DevShareQrCodeInfo.class);
                  if(this.qrCodeInfo == null) {
                     Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                     this.finish();
                     return;
                  }

                  // Without a privileged login, the user is asked to confirm and event 3 is
                  // posted. The activity stays open.
                  if(!DeviceManager.getInstance().isPrivilegedLogin(this)) {
                     DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
                        public void onClick(View view) {
                           EventBus.getDefault().post(new MessageEvent(3, new Object[0]));
                        }
                     }, (View.OnClickListener)null);
                     return;
                  }

                  if(System.currentTimeMillis() / 1000L - this.qrCodeInfo.getShareTimes() > 1800L) {
                     Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                     this.finish();
                     return;
                  }

                  pw = this.qrCodeInfo.getDevId();
                  devPsd = this.qrCodeInfo.getPwd();
                  deviceType = this.qrCodeInfo.getDevType();
                  this.isSharedDevice = true;
               } else {
                  // Links without shareInfo must carry sv, which decodes to a query string holding
                  // sn, user and pwd.
                  if(!urlParams.containsKey("sv")) {
                     Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                     this.finish();
                     return;
                  }

                  String sv = (String)urlParams.get("sv");
                  String sSrc = FunSDK.DecQRCodeDevInfo(sv);
                  String sn = null;
                  String user1 = null;
                  String pwd1 = null;
                  HashMap<String, String> map_ = UrlUtils.parseUrl(sSrc);
                  if(map_ != null) {
                     sn = map_.get("sn");
                     user1 = map_.get("user");
                     pwd1 = map_.get("pwd");
                  }

                  int svDevType = -1;
                  if(sn != null && sn.length() > 0 && StringUtils2.isValidSn(sn)) {
                     if(pwd1 != null) {
                        // The link carries the password with the prefix MD5_ added.
                        devPsd = "MD5_" + pwd1;
                     }
                     pw = sn;
                  } else {
                     Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                     // On a valid serial the type becomes -1, so the device is not added
                     // automatically below. On an invalid serial, the type from the plain decode
                     // is kept.
                     svDevType = deviceType;
                  }
                  deviceType = svDevType;
               }
            }

            this.snEditText.setDevSn(pw);
            this.snEditText.setText(this.snEditText.getDevSn());
            this.snEditText.setDevPsd(devPsd);
            // When no type is known and the add type is 6, this falls back to the same fixed type
            // that initData uses.
            if(deviceType < 0 && this.addDevType == 6) {
               this.snEditText.setType(DeviceTypeUtils.TYPE_WBS);
            } else {
               this.snEditText.setType(deviceType);
            }

            this.devName = this.buildDefaultDevName(this.snEditText.getDevSn(), this.snEditText.getType());
            // Cleared again by promptDevName before a manual add. This value is passed to the
            // error dialogs.
            this.isNameSet = true;
            // Adds automatically only when the code carried a type. Otherwise the user must press
            // add, which goes through the name dialog.
            if(deviceType >= 0) {
               this.setViewVisibility(R.id.connect_fast_config_pwd_ll, 4);
               this.addDevice();
            }

         } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            this.finish();
         }
      } else {
         Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
         this.finish();
      }
   }

   /**
    * Returns the first numbered default name not used by another device, and stores it through
    * DeviceManager.setUsername. Example: with the base name device and existing names device1 and
    * device2, the result is device3.
    */
   public final String buildDefaultDevName(String devSn, int type) {
      String sDefName = null;

      try {
         // The DEFAULT_DEVICE_NAME meta-data in the manifest, trimmed, overrides the per-type
         // names. A missing or blank value falls through to them. 128 is
         // PackageManager.GET_META_DATA.
         sDefName = this.getPackageManager().getApplicationInfo(this.getPackageName(), 128).metaData.getString("DEFAULT_DEVICE_NAME");
         if(sDefName != null) {
            sDefName = sDefName.trim();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(StringUtils.isStringNULL(sDefName)) {
         // Types 6 and 601 share one name.
         if(type != 6 && type != 601) {
            if(type == DeviceTypeUtils.TYPE_ROBOT) {
               sDefName = FunSDK.TS("ji_qi_ren");
            } else if(type == 11) {
               sDefName = FunSDK.TS("xiao_huang_ren");
            } else if(type == 9) {
               sDefName = FunSDK.TS("device_feye");
            } else if(type == 10) {
               sDefName = FunSDK.TS("device_fbulb");
            } else if(type == 5) {
               sDefName = FunSDK.TS("device_beye");
            } else if(type == 23) {
               sDefName = FunSDK.TS("device_drum");
            } else if(type == DeviceTypeUtils.TYPE_IDR) {
               sDefName = FunSDK.TS("Device_door_bell");
            } else if(type == DeviceTypeUtils.TYPE_PEEPHOLE) {
               sDefName = FunSDK.TS("PEEPHOLE");
            } else if(type == DeviceTypeUtils.TYPE_DOORBELL) {
               sDefName = FunSDK.TS("DEV_CZ_IDR");
            } else if(DeviceTypeUtils.isDoorLock(type)) {
               sDefName = FunSDK.TS("DEV_DOORLOCK");
            } else if(type == DeviceTypeUtils.TYPE_BULLET) {
               sDefName = FunSDK.TS("BULLET_ED");
            } else if(type == 288423984) {
               sDefName = FunSDK.TS("BULLET_EB");
            } else if(type == 288423977) {
               sDefName = FunSDK.TS("BULLET_EC");
            } else if(type == 288423976) {
               sDefName = FunSDK.TS("BULLET_EG");
            } else {
               sDefName = FunSDK.TS("device");
            }
         } else {
            sDefName = FunSDK.TS("xiao_yu_dian");
         }
      }

      int index = 1;
      boolean nameExists = true;

      // first numbered name not used by another device; a known device keeps its name
      String newName;
      // With n devices, at most n of the n+1 numbers can be taken, so a free number is always
      // reached. With no devices, the result is the base name followed by 1.
      for(newName = null; nameExists && index <= DeviceManager.getInstance().getDevices().size() + 1; ++index) {
         newName = sDefName + index;
         nameExists = false;

         for(int i = 0; i < DeviceManager.getInstance().getDevices().size(); ++i) {
            // If this serial is already in the list, its current name is returned unchanged and
            // the search ends.
            if(devSn.equals(ByteUtils.bytesToString(DeviceManager.getInstance().getDevices().get(i).st_0_Devmac))) {
               newName = ByteUtils.bytesToString(DeviceManager.getInstance().getDevices().get(i).st_1_Devname);
               break;
            }

            if(newName.equals(ByteUtils.bytesToString(DeviceManager.getInstance().getDevices().get(i).st_1_Devname))) {
               nameExists = true;
               break;
            }
         }
      }

      DeviceManager.getInstance().setUsername(newName);
      return newName;
   }

   @Override
   public void onPermissionDenied(PermissionResult result) {
   }

   @Override
   public void onPermissionResult(boolean shouldRequest, PermissionResult result) {
   }

   /**
    * A shared QR code whose device ID matches the serial goes through the share controller.
    * Otherwise a device record is built and added. With a privileged login, SystemFunction is read
    * first. Without one, the record is added directly.
    */
   public final void addDevice() {
      this.devSn = this.snEditText.getDevSn();
      if(StringUtils2.isValidSn(this.devSn)) {
         this.getLocationHelper().showMessage(FunSDK.TS("Adding_device"));
         if(this.qrCodeInfo != null && StringUtils.contrast(this.devSn, this.qrCodeInfo.getDevId())) {
            // Adding a shared device is refused without a privileged login, and the activity
            // closes.
            if(DeviceManager.getInstance().isPrivilegedLogin(this)) {
               this.presenter.addDeviceFromShared(this.devSn, this.qrCodeInfo.getUserId(), this.qrCodeInfo.getPwd(), this.qrCodeInfo.getDevType());
            } else {
               Toast.makeText(this, FunSDK.TS("TR_Local_Login_Not_Add_Shared_Dev_Tip"), Toast.LENGTH_LONG).show();
               this.finish();
            }
         } else {
            this.devInfo = new SDBDeviceInfo();
            ByteUtils.setValue(this.devInfo.st_0_Devmac, this.devSn);
            ByteUtils.setValue(this.devInfo.st_4_loginName, "admin");
            if(this.devName.equals("")) {
               // An empty name makes the device name a copy of the serial bytes.
               ByteUtils.copyValue(this.devInfo.st_1_Devname, this.devInfo.st_0_Devmac);
            } else {
               ByteUtils.setValue(this.devInfo.st_1_Devname, this.devName);
            }

            ByteUtils.setValue(this.devInfo.st_5_loginPsw, this.snEditText.getDevPsd());
            this.devInfo.st_7_nType = this.snEditText.getType();
            if(DeviceManager.getInstance().isPrivilegedLogin(this)) {
               FunSDK.DevGetConfigByJson(this.obtainSdkHandle(), this.devSn, "SystemFunction", 1024, -1, 8000, 0);
            } else {
               FunSDK.SysAddDevice(this.obtainSdkHandle(), ByteUtils.objToBytes(this.devInfo), "", "", 0);
            }
         }

      } else {
         Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
         this.finish();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Set only after a successful add. The device session is logged out and event 10 (shared
      // device) or event 5 (otherwise) is posted with the serial and type.
      if(this.deviceAdded) {
         FunSDK.DevLogout(-1, this.devSn, 0);
         EventBus.getDefault().post(new MessageEvent(this.isSharedDevice?10:5, new Object[]{this.devSn, Integer.valueOf(this.snEditText.getType())}));
      }

      if(this.presenter != null) {
         this.presenter.unregister();
      }

   }

   @Override
   public int OnFunSDKResult(Message msg, MsgContent msgContent) {
      switch(msg.what) {
         // A negative arg1 is an error. For the two listed codes, event 1 is also posted with the
         // serial. A success for a serial that is already listed is reported as a duplicate.
         // Otherwise the device counts as added and its state is queried.
         case 5004:
            if(msg.arg1 < 0) {
               this.getLocationHelper().dismissQuietly();
               if(msg.arg1 == -604101 || msg.arg1 == -99992) {
                  EventBus.getDefault().post(new MessageEvent(1, new Object[]{ByteUtils.bytesToString(this.devInfo.st_0_Devmac)}));
               }

               ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, this.isNameSet);
            } else if(DeviceManager.getInstance().hasDeviceMac(this.devSn)) {
               this.getLocationHelper().dismissQuietly();
               DialogHelper.showFeedbackDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), this.isNameSet);
            } else {
               this.deviceAdded = true;
               FunSDK.SysGetDevState(this.obtainSdkHandle(), ByteUtils.bytesToString(this.devInfo.st_0_Devmac), 0);
            }
            break;
         case 5009:
            // A positive arg1 marks the stored device record online.
            int data = msg.arg1;
            boolean canSetDataTime = false;
            if(data > 0) {
               canSetDataTime = true;
            }

            DeviceManager.getInstance().setCurrentDevId(this.devSn);
            String resultData = this.snEditText.getDevPsd();
            FunSDK.DevSetLocalPwd(this.devSn, "admin", resultData);
            if(this.devInfo != null) {
               this.devInfo.isOnline = canSetDataTime;
               DeviceManager.getInstance().addDevice(this.devInfo);
            }

            // Add type 2 with an empty password reads SystemInfo next, which leads to the password
            // screens. All other cases finish on the main screen.
            if(this.addDevType == 2 && StringUtils.isStringNULL(resultData)) {
               FunSDK.DevGetConfigByJson(this.obtainSdkHandle(), this.devSn, "SystemInfo", 1024, -1, 8000, 0);
            } else {
               this.getLocationHelper().dismissQuietly();
               Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
               this.startActivity(MainActivity.class);
            }
            break;
         case 6001:
            FunSDK.SysAddDevice(this.obtainSdkHandle(), ByteUtils.objToBytes(this.devInfo), "ma=true&delOth=true", "", 0);
            break;
         case 5128:
            // Reads the bind flag only if the device reports SupportAppBindFlag. Any other outcome
            // adds the device directly.
            if("SystemFunction".equals(msgContent.str)) {
               if(msg.arg1 >= 0 && msgContent.pData != null) {
                  HandleConfigData configData = new HandleConfigData();
                  if(configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                     SystemFunctionBean obj = (SystemFunctionBean)configData.getObj();
                     if(obj != null && obj.OtherFunction.SupportAppBindFlag) {
                        FunSDK.DevGetConfigByJson(this.obtainSdkHandle(), ByteUtils.bytesToString(this.devInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                        return 0;
                     }
                  }
               }

               FunSDK.SysAddDevice(this.obtainSdkHandle(), ByteUtils.objToBytes(this.devInfo), "", "", 0);
            } else if("General.AppBindFlag".equals(msgContent.str)) {
               if(msgContent.pData != null) {
                  HandleConfigData configData = new HandleConfigData();
                  if(configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                     DevAppBindFlagBean appBindFlagBean = (DevAppBindFlagBean)configData.getObj();
                     // An unbound device is marked bound and all accounts are unlinked from it. No
                     // add is issued on this path here.
                     if(appBindFlagBean != null && !appBindFlagBean.isBeBinded()) {
                        appBindFlagBean.setBeBinded(true);
                        FunSDK.DevSetConfigByJson(this.obtainSdkHandle(), ByteUtils.bytesToString(this.devInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", appBindFlagBean), -1, 8000, 0);
                        MpsClient.UnlinkAllAccountsOfDev(this.obtainSdkHandle(), ByteUtils.bytesToString(this.devInfo.st_0_Devmac), 0);
                        return 0;
                     }
                  }
               }

               FunSDK.SysAddDevice(this.obtainSdkHandle(), ByteUtils.objToBytes(this.devInfo), "", "", 0);
            } else if("SystemInfo".equals(msgContent.str)) {
               // On success, the hardware and software versions are cached by serial, then time
               // zone and time are set and the set-password screen opens. Error -11301 opens
               // password entry instead. Other errors still report success and open the guide.
               if(msg.arg1 >= 0) {
                  HandleConfigData configData = new HandleConfigData();
                  if(msgContent.pData != null && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                     SystemInfoBean systemInfo = (SystemInfoBean)configData.getObj();
                     DeviceManager.getInstance().setChannelStateWithInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                     SharedPrefs.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
                     SharedPrefs.getInstance(this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
                  }

                  this.setTimeZone2(this.obtainSdkHandle(), this.devSn);
                  this.setDeviceTime(this.obtainSdkHandle(), this.devSn);
                  Intent intent = new Intent(this, SetDevPsdActivity.class);
                  intent.putExtra("devId", ByteUtils.bytesToString(this.devInfo.st_0_Devmac));
                  this.startActivity(intent);
               } else if(msg.arg1 == -11301) {
                  Intent intent = new Intent(this, InputDevicePsdActivity.class);
                  intent.putExtra("devId", ByteUtils.bytesToString(this.devInfo.st_0_Devmac));
                  this.startActivity(intent);
               } else {
                  Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                  Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
                  intent.putExtra("devId", ByteUtils.bytesToString(this.devInfo.st_0_Devmac));
                  intent.putExtra("isJustShowAlarmSet", true);
                  this.startActivity(intent);
               }

               // Runs for every SystemInfo outcome.
               this.getLocationHelper().dismissQuietly();
            }
            break;
      }

      return 0;
   }

   /**
    * The name dialog appears only when the add type is not 2 and the device is not shared, with
    * input limited to 32 characters. A blank entry keeps the default name. Either way the add
    * starts after isNameSet is cleared.
    */
   public final void promptDevName(final String finalDefName) {
      this.devSn = this.snEditText.getDevSn();
      if(StringUtils2.isValidSn(this.devSn)) {
         if(this.addDevType != 2 && !this.isSharedDevice) {
            DialogHelper.showEditDialog(this, FunSDK.TS("set_dev_name"), FunSDK.TS("devname_null"), finalDefName, 32, new EditTextDialog.TextConfirmListener() {
               @Override
               public void onTextConfirmed(String text) {
                  if(!StringUtils.isStringNULL(text) && !StringUtils.isStringNULL(text.trim())) {
                     SnAddDevActivity.setDevName(SnAddDevActivity.this, text);
                  } else {
                     SnAddDevActivity.setDevName(SnAddDevActivity.this, finalDefName);
                  }

                  SnAddDevActivity.setNameSet(SnAddDevActivity.this, false);
                  SnAddDevActivity.startAddDevice(SnAddDevActivity.this);
               }
            });
         } else {
            this.isNameSet = false;
            this.addDevice();
         }

      } else {
         Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   public void onShareResult(ShareInfo shareInfo) {
      this.getLocationHelper().dismissQuietly();
      // Only results of adding from a shared code are handled. Other actions only dismiss the
      // progress.
      if(shareInfo != null) {
         if(shareInfo.getDevice() == ShareDevController.ShareAction.ADD_DEVICE_FROM_SHARED) {
            if(shareInfo.isEnabled()) {
               this.deviceAdded = true;
               if(this.qrCodeInfo != null) {
                  this.shareUserBean = new OtherShareDevUserBean();
                  this.shareUserBean.setDevId(this.qrCodeInfo.getDevId());
                  this.shareUserBean.setDevType(this.qrCodeInfo.getDevType() + "");
                  this.shareUserBean.setPassword(this.qrCodeInfo.getPwd());
                  this.shareUserBean.setUsername("admin");
                  // The shared record is stored with the login name admin and share state 1.
                  this.shareUserBean.setShareState(1);
                  this.shareUserBean.setDevName(this.devName);
                  DeviceManager.getInstance().addSharedDevice(this, this.shareUserBean);
               }

               Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
               this.startActivity(MainActivity.class);
            } else if(shareInfo.getOwner() == ShareDevController.ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
               DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), new View.OnClickListener() {
                  public void onClick(View view) {
                     SnAddDevActivity.openActivityForSelf(SnAddDevActivity.this, MainActivity.class);
                  }
               });
               // addDeviceFromShared is called only from addDevice when qrCodeInfo is set, so
               // qrCodeInfo is non-null here.
               EventBus.getDefault().post(new MessageEvent(1, new Object[]{this.qrCodeInfo.getDevId()}));
            } else if(shareInfo.getOwner() == ShareDevController.ShareError.DELETE_FROM_SHARED) {
               DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_Delete_From_Shared"), new View.OnClickListener() {
                  public void onClick(View view) {
                     SnAddDevActivity.openActivityFromShared(SnAddDevActivity.this, MainActivity.class);
                  }
               });
            } else {
               Toast.makeText(this, FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
            }
         }

      }
   }
}
