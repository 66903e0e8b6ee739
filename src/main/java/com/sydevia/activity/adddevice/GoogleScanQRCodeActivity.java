/*
 * Scans a QR code from the live camera preview or from a gallery image and returns the decoded
 * text to the caller as an activity result, together with the add-device type it was started with.
 * Every start requests camera permission. A grant sets the view model to DETECTING, and
 * handleState starts or stops the camera for each state change. Detected barcodes reach
 * onScanResult through handleBarcode. The gallery path runs from a storage permission grant to
 * openGallery and then to onActivityResult, which decodes the image off an Rx Observable.
 * addDevType configures the views, the next button and, for type 3, a delayed offer to use shared
 * device info instead of scanning.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseActivity2;
import app.ui.PermissionActivity;
import app.base.util.StringUtils2;
import app.media.image.decode.BitmapLoader;
import app.common.qrcode.decode.QRCodeDecoder;
import app.permission.request.PermissionResult;
import app.scan.camera.CameraSource;
import app.scan.camera.CameraViewModel;
import app.scan.processor.GraphicProcessor;
import app.device.search.DeviceSearchDialog;
import app.devset.alarmtype.DialogHelper;

import com.google.zxing.Result;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.galtevik.camera.CameraSourcePreview;
import com.galtevik.camera.GraphicOverlay;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.qrcode.zxing.QRCodeView;
import com.xmtech.anysee.pro.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

public class GoogleScanQRCodeActivity extends PermissionActivity implements QRCodeView.ScanListener {

	/**
	 * Read from the "Add_Dev_Type" extra, defaulting to 0. It picks the layout in initViews and
	 * the next-button action, and is sent back in the result.
	 */
	public int addDevType;
	public XTitleBar titleBar;
	public CameraSourcePreview cameraPreview;
	public GraphicOverlay graphicOverlay;
	/**
	 * Holds the gallery decode subscription. It is disposed and cleared once a result arrives.
	 */
	public Disposable scanDisposable;
	public BtnColorBK nextBtn;
	public TextView tipsText;
	public LinearLayout bottom4GLayout;
	public ButtonCheck flashButton = null;
	public ButtonCheck albumButton4G = null;
	public DeviceSearchDialog deviceSearchDialog;

	/**
	 * Created in initViews and again on a permission grant if it was nulled. It is nulled when
	 * preview start fails or on destroy, and startCamera does nothing while it is null.
	 */
	public CameraSource cameraSource = null;
	public CameraViewModel cameraViewModel;
	/**
	 * The last state handled by handleState, used to drop repeated states.
	 */
	public CameraViewModel.State state;
	public ButtonCheck flashButton1;


	@Override
	public void afterCreate(Bundle state) {
		setContentView(R.layout.activity_scan_qrcode_google);
		// initViews looks up views, so it must follow setContentView.
		initViews();
	}

	@Override
	public void onPermissionGranted(PermissionResult pm) {
		// The title right button and the 4G album button both request this permission, so either
		// grant opens the gallery.
		if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(pm.permission)) {
			openGallery();
		} else if (Manifest.permission.CAMERA.equals(pm.permission)) {
			// handleState compares each new state with this.state through ObjectsCompat.equals and returns early on
			// a match. Resetting this.state to NOT_STARTED here lets the DETECTING set below reach
			// startCamera.
			cameraViewModel.stop();
			state = CameraViewModel.State.NOT_STARTED;
			if (cameraSource == null) {
				cameraSource = new CameraSource(graphicOverlay);
			}
			// A fresh processor is attached on each grant, handing it the overlay and the view
			// model that carries barcode results.
			cameraSource.setProcessor(new GraphicProcessor(graphicOverlay, cameraViewModel));
			cameraViewModel.setState(CameraViewModel.State.DETECTING);
		}
	}

	@Override
	public void onPermissionDenied(PermissionResult pm) {

	}

	@Override
	public void onPermissionResult(boolean reslut, PermissionResult pm) {

	}

	/**
	 * 相册回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			// With no subscribeOn, decodeImage runs on the calling thread inside subscribe.
			// observeOn then delivers the text to accept on the main thread, after scanDisposable
			// has been assigned. Request code 2 matches openGallery.
			scanDisposable = Observable.<String>create(emitter -> decodeImage(data, emitter))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {
								   @Override
								   public void accept(String result) throws Exception {
									   if (getScanDisposable(GoogleScanQRCodeActivity.this)!=null){
										   getScanDisposable(GoogleScanQRCodeActivity.this).dispose();
										   setScanDisposable(GoogleScanQRCodeActivity.this, null);
									   }
									   onScanResult(result);
								   }
							   });
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A non-zero type also closes the SnAddDevActivity instance, if one is recorded.
		if(addDevType != 0 && SnAddDevActivity.instance != null) {
			SnAddDevActivity.instance.finish();
		}
	}

	@Override
	public void onDestroy() {
		// Camera and dialog are released before super so their references are gone before teardown
		// completes.
		if (cameraSource != null) {
			cameraSource.release();
			cameraSource = null;
		}
		if (deviceSearchDialog != null) {
			deviceSearchDialog.release();
			deviceSearchDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		String hintText = tipsText.getText().toString();
		// Colours the lead-in of the 4G hint. For "ABC，DEF", the first segment "ABC" has length 3,
		// so start is 4 and "ABC，" is coloured. With no full-width comma, only text containing
		// "Check the manual" gets its first 17 characters coloured; otherwise end is 0 and nothing
		// is coloured.
		if(FunSDK.TS("TR_Scan_Code_By_4G").equals(hintText)) {
			int start = 0, end = 0;
			if(hintText.split("，").length > 1) {
				start=hintText.split("，")[0].length()+1;
			}
			if(start == 0 && hintText.contains("Check the manual")) {
				end = 17;
			}else {
				end = start;
			}
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hintText);
			spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),0,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipsText.setText(spannableStringBuilder);
		}
		// After 500 ms, type 3 with valid shared device info stops the camera and asks whether to
		// use that info. Confirm returns it as the scan result. Cancel restarts scanning. Both
		// buttons clear the stored info, so it is offered once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(getAddDevType(GoogleScanQRCodeActivity.this) == 3 && checkValidDeviceInfo(GoogleScanQRCodeActivity.this)) {
					stopCameraForSearch(GoogleScanQRCodeActivity.this);
					DialogHelper.showConfirmCancelDialog(GoogleScanQRCodeActivity.this, FunSDK.TS("TR_Detect_Add_Device_Info_Tips"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onScanResult(StringUtils2.getSharedDevInfo(GoogleScanQRCodeActivity.this));
							StringUtils2.clearSharedDevInfo(GoogleScanQRCodeActivity.this);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							StringUtils2.clearSharedDevInfo(GoogleScanQRCodeActivity.this);
							restartCamera(GoogleScanQRCodeActivity.this);
						}
					}, false);
				}
			}
		}, 500);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Requested on every start, so returning to the screen goes through onPermissionGranted
		// again to resume detection.
		requestCameraPermission();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The reset means the next DETECTING is not dropped by handleState as a repeat.
		state = CameraViewModel.State.NOT_STARTED;
		stopCamera();
	}

	@Override
	public void onScanResult(String result) {
		Intent intent = new Intent();
		intent.putExtra("Scan_QrCode_Result", result);
		intent.putExtra("Add_Dev_Type", addDevType);
		setResult(Activity.RESULT_OK, intent);
		finish();
		vibrate();
	}

	@Override
	public void onNetworkChanged(boolean netConnected) {

	}

	@Override
	public void onStatusChange(int id) {
		switch (id) {
			case R.id.btn_next:
				// Type 3 finishes without setting a result. Type 6 creates the search dialog on
				// the first click and reuses it after that. The other types do nothing.
				switch(addDevType) {
					case 1:
						break;
					case 2:
						break;
					case 3:
						finish();
						break;
					case 4:
						break;
					case 5:
						break;
					case 6:
						if (deviceSearchDialog == null) {
							deviceSearchDialog = new DeviceSearchDialog(GoogleScanQRCodeActivity.this);
						}
						deviceSearchDialog.showDialog();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	private void handleBarcode(Result barcode) {
		// Null detections are ignored, so scanning continues.
		if (barcode != null) {
			onScanResult(barcode.getText());
		}
	}

	private void decodeImage(Intent data, ObservableEmitter<String> emitter) throws Exception {
		// The URI is resolved to a file path, then loaded and decoded. A null decode becomes ""
		// because RxJava 2 rejects null values passed to onNext.
		String text = QRCodeDecoder.decode(BitmapLoader.load(this, StringUtils2.getRealPathFromUri(this, data.getData())));
		if (text == null) {
			text = "";
		}
		emitter.onNext(text);
		emitter.onComplete();
	}

	public final void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Both branches use ACTION_GET_CONTENT for images. From KitKat on, the data is also
		// pointed at the external MediaStore images URI.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");//相片类型
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("oneshot", 0);
			intent.putExtra("configchange", 0);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		startActivityForResult(intent, 2);
	}

	public final boolean isValidDeviceInfo() {
		// The stored info is decoded with FunSDK.DecDevInfo and split on commas. It is valid only
		// with at least five fields whose first is a valid device ID; for example, "id,a,b,c,d"
		// passes if "id" is valid. Empty input or any exception yields false.
		String result = StringUtils2.getSharedDevInfo(this);
		if(!TextUtils.isEmpty(result)) {
			try {
				String[] infos = FunSDK.DecDevInfo(result).split(",");
				if(infos.length >= 5) {
					String deviceId = infos[0];
					if(StringUtils2.isValidDevId(deviceId)) {
						return true;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public final void initCameraViewModel() {
		// The view model is scoped to the activity and its observers follow this lifecycle. It is
		// built at the end of initViews, before onStart requests permission, because
		// onPermissionGranted uses it.
		cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);
		cameraViewModel.currentState.observe(this, state -> handleState(state));
		cameraViewModel.googleBarcodeObject.observe(this, barcode -> handleBarcode(barcode));
	}

	private void handleState(CameraViewModel.State state) {
		// Null or repeated states are skipped. DETECTING and CONFIRMING start the camera.
		// SEARCHING, SEARCHED and DETECTED stop it. Any other state only updates this.state.
		if (state == null || ObjectsCompat.equals(this.state, state)) {
			return;
		}
		this.state = state;
		Log.d(BaseActivity2.TAG, "Current workflow state: " + this.state.name());
		switch (state) {
			case DETECTING:
				startCamera();
				break;
			case CONFIRMING:
				startCamera();
				break;
			case SEARCHING:
				stopCamera();
				break;
			case SEARCHED:
			case DETECTED:
				stopCamera();
				break;
			default:
				break;
		}
	}

	public final void startCamera() {
		// Runs only when the camera is not already running and a source exists. On an IOException
		// the source is released and nulled, so later starts are skipped until a permission grant
		// creates a new one.
		if (!cameraViewModel.isRunning() && cameraSource != null) {
			try {
				cameraViewModel.start();
				cameraPreview.start(cameraSource);
			} catch (IOException e) {
				Log.e(BaseActivity2.TAG, "Failed to start camera preview!", e);
				cameraSource.release();
				cameraSource = null;
			}
		}
	}

	public final void stopCamera() {
		// Does nothing when the camera is not running. Stopping also resets flashButton to value
		// 0.
		if (cameraViewModel.isRunning()) {
			cameraViewModel.stop();
			flashButton.setBtnValue(0);
			cameraPreview.stop();
		}
	}

	/**
	 * 扫描震动
	 */
	public final void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	public final void requestCameraPermission() {
		// The outcome arrives through onPermissionGranted or onPermissionDenied.
		requestPermissions(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
	}

	public final void initViews() {
		Intent intent  = getIntent();
		addDevType = intent.getIntExtra("Add_Dev_Type", 0);
		flashButton = findViewById(R.id.capture_flash);
		flashButton1 = findViewById(R.id.capture_flash_1);
		// Both flash buttons share one rule: a true state in the callback turns the flash off, and
		// false turns on torch mode. Their visibility follows FEATURE_CAMERA_FLASH, though the
		// type switch below may change flashButton again.
		flashButton1.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				if (checkState) {
					getCameraSource(GoogleScanQRCodeActivity.this).setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				} else {
					getCameraSource(GoogleScanQRCodeActivity.this).setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				return true;
			}
		});
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			flashButton.setVisibility(View.VISIBLE);
			flashButton1.setVisibility(View.VISIBLE);
		}else {
			flashButton.setVisibility(View.GONE);
			flashButton1.setVisibility(View.GONE);
		}
		flashButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck checkButton, boolean selected) {
				if (selected) {
					getCameraSource(GoogleScanQRCodeActivity.this).setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				} else {
					getCameraSource(GoogleScanQRCodeActivity.this).setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				return true;
			}
		});

		titleBar = findViewById(R.id.xb_qr_scan_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
				if(getAddDevType(GoogleScanQRCodeActivity.this) != 0 && SnAddDevActivity.instance != null) {
					SnAddDevActivity.instance.finish();
				}
			}
		});
		titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				requestStoragePermission(GoogleScanQRCodeActivity.this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
			}
		});
		cameraPreview = findViewById(R.id.camera_preview);
		graphicOverlay = findViewById(R.id.camera_preview_graphic_overlay);
		graphicOverlay.setOnClickListener(this);
		// Created here so a source exists before the first permission grant.
		cameraSource = new CameraSource(graphicOverlay);
		tipsText = findViewById(R.id.tv_qr_scan_tips);
		bottom4GLayout = findViewById(R.id.ll_bottom_4G);
		albumButton4G = findViewById(R.id.album_4G);
		albumButton4G.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				requestStoragePermissionForAlbum(GoogleScanQRCodeActivity.this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
				return true;
			}
		});
		nextBtn = (BtnColorBK)findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(this);
		// Type 2 shows the 4G bottom bar with no next button. Type 3 is the share flow with the
		// right title icon. Type 6 shows a next button that opens device search. Types 1, 4 and 5
		// keep the layout's defaults. Any other value blanks the title and shows the 4G bar.
		switch(addDevType) {
			case 1:
				break;
			case 2:
				titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_4G"));
				nextBtn.setVisibility(View.GONE);
				bottom4GLayout.setVisibility(View.VISIBLE);
				flashButton.setVisibility(View.GONE);
				tipsText.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
				titleBar.setRightVisible(View.GONE);
				break;
			case 3:
				titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_Share"));
				nextBtn.setVisibility(View.GONE);
				bottom4GLayout.setVisibility(View.GONE);
				flashButton.setVisibility(View.VISIBLE);
				nextBtn.setText(FunSDK.TS("TR_Input"));
				tipsText.setText(FunSDK.TS("qr_scan_tips"));
				titleBar.setRightVisible(View.VISIBLE);
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_Station"));
				nextBtn.setText(FunSDK.TS("TR_Can_Not_Find_Qr_Code"));
				tipsText.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
				nextBtn.setVisibility(View.VISIBLE);
				bottom4GLayout.setVisibility(View.GONE);
				flashButton.setVisibility(View.VISIBLE);
				titleBar.setRightVisible(View.GONE);
				break;
			default:
				titleBar.setTitleText("");
				nextBtn.setVisibility(View.GONE);
				bottom4GLayout.setVisibility(View.VISIBLE);
				flashButton.setVisibility(View.GONE);
				break;
		}
		initCameraViewModel();
	}

	/**
	 * These static helpers take the activity explicitly, and the anonymous listeners above go
	 * through them.
	 */
	public static int getAddDevType(GoogleScanQRCodeActivity object) {
		return object.addDevType;
	}

	public static CameraSource getCameraSource(GoogleScanQRCodeActivity object) {
		return object.cameraSource;
	}

	public static boolean checkValidDeviceInfo(GoogleScanQRCodeActivity object) {
		return object.isValidDeviceInfo();
	}

	public static boolean requestStoragePermission(GoogleScanQRCodeActivity object, String tips, String[] permissions) {
		return object.requestPermissions(tips, permissions);
	}

	public static boolean requestStoragePermissionForAlbum(GoogleScanQRCodeActivity object, String tips, String[] permissions) {
		return object.requestPermissions(tips, permissions);
	}

	public static void stopCameraForSearch(GoogleScanQRCodeActivity object) {
		object.stopCamera();
	}

	public static void restartCamera(GoogleScanQRCodeActivity object) {
		object.startCamera();
	}

	public static Disposable getScanDisposable(GoogleScanQRCodeActivity object) {
		return object.scanDisposable;
	}

	public static Disposable setScanDisposable(GoogleScanQRCodeActivity object, Disposable disposable) {
		object.scanDisposable = disposable;
		return disposable;
	}
}
