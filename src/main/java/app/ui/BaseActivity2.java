/*
 * Base screen that the app's activities extend. It prepares each screen on creation, keeps
 * AppContext pointing at the screen in front, and releases speech, ringtone, dialog, task and
 * FunSDK handle on destroy. Helpers read and write widget values by view id; Spinner and two-state
 * image values live in view tags set by initSpinner and setImageTag. It also sends time-zone,
 * location and clock settings to the current device through FunSDK, plays prompts by system
 * language, closes the screen on a fast right swipe and draws QR code bitmaps with ZXing.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import app.common.AppUtils;
import app.base.util.ClickFilter;
import app.core.AppContext;
import app.device.DeviceManager;
import app.startup.StartupStatus;
import app.thread.ThreadManager;
import app.ui.dialog.LoadingDialog;
import app.util.DialogUtils;
import app.util.LogUtil;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.DSTimeBean;
import com.lib.sdk.bean.DayLightTimeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.widget.SpinnerSelectItem;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 基本界面类
 */
public abstract class BaseActivity2 extends AppCompatActivity implements
		View.OnClickListener, FunSDKInterface, IFunSDKResult,
		SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	public static final String TAG = BaseActivity2.class.getName();
	/**
	 * Until obtainSdkHandle runs, the field keeps this initial value, and onDestroy passes
	 * whatever it holds to FunSDK.UnRegUser.
	 */
	public int sdkHandle = 0xff00ff;
	/**
	 * Raw X of the last ACTION_DOWN; onTouch compares it with touchX to measure how far a swipe
	 * has travelled.
	 */
	public float touchDownX;
	public float touchX;
	/**
	 * Obtained lazily by addTrackerMovement and set back to null by recycleTracker on ACTION_UP.
	 */
	public VelocityTracker velocityTracker;
	/**
	 * Both values are read from AppUtils once in onCreate, before afterCreate, so subclasses can
	 * use them while building their views.
	 */
	public int themeId;
	public int languageId;
	/**
	 * Replaced by every speak2 call, which shuts the previous engine down first; onPause stops it
	 * and onDestroy shuts it down.
	 */
	public TextToSpeech textToSpeech;
	// 声明一个音频播放器对象
	public Ringtone ringtone;
	/**
	 * Dismissed and cleared in onDestroy.
	 */
	public AlertDialog dialog;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean shouldFillScreen(boolean bLandscap) {
		return false;
	}

	/**
	 * Adds an index suffix, so "Foo" with 2 gives "Foo.[2]"; -1 means no index and returns the
	 * name unchanged.
	 */
	public static String appendIndex(String strApp, int index) {
		if (index == -1) {
			return strApp;
		}
		strApp = strApp + ".[" + index + "]";
		return strApp;
	}

	/**
	 * Adds the DeviceManager state as a suffix when it is zero or more, so "Foo" with state 0
	 * gives "Foo.[0]"; a negative state leaves the name unchanged.
	 */
	public static String appendChannel(String strApp) {
		if (DeviceManager.getInstance().getState() >= 0) {
			strApp = strApp + ".[" + DeviceManager.getInstance().getState()
					+ "]";
		}
		return strApp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved fragment state is removed from the top-level bundle and from the nested
		// saved-state registry bundle before super.onCreate, so the framework finds nothing under
		// that key to restore.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
			Bundle registry = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
			if (registry != null) {
				registry.remove("android:support:fragments");
			}
		}
		super.onCreate(savedInstanceState);

		// There is no early return, so the rest of onCreate still runs after a redirect has called
		// finish.
		redirectToWelcome();

		// 添加Activity信息到AppContext
		Application obj = this.getApplication();
		if (obj instanceof MyApplication)
			((MyApplication) obj).addActivity(this);

		themeId = AppUtils.getThemeId(this);
		languageId = AppUtils.getLanguageId(this);

		// Set before afterCreate and again in onStart, onRestart and onResume, so AppContext
		// follows whichever screen came to the front last.
		AppContext.setActivity(this);
		afterCreate(savedInstanceState);

		/** 标题栏颜色 */
		setStatusBarStyle();
		// Runs after afterCreate so the layout set there is in place; translateViews returns at
		// once when no root is found.
		translateViews(getRootLayout());
		LifecycleEvent event = LifecycleEvent.ON_CREATE;
	}

	@Override
	public void onDestroy() {
		LogUtil.logInfo(TAG,getClass().getSimpleName() + " onDestroy() invoked!!");

		// cancel(false) does not interrupt a task already running, but its result callback is
		// skipped.
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(false);
			asyncTask = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		ringtone = null;
		// Releases whichever handle sdkHandle holds at this point.
		FunSDK.UnRegUser(sdkHandle);

		// Removal goes by simple class name, while onCreate added the activity instance.
		String strName = BaseActivity2.this.getClass().getSimpleName();
		MyApplication.getInstance().removeActivity(strName);
		// The shared loading dialog is closed only when it is showing for this activity, so a
		// dialog owned by another screen stays up.
		if (LoadingDialog.isShowingFor(this)) {
			LoadingDialog.getInstance(this).dismissQuietly();
		}
		super.onDestroy();

		LifecycleEvent event = LifecycleEvent.ON_DESTROY;
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		LogUtil.logInfo(TAG,getClass().getSimpleName() + " onPause() invoked!!");

		super.onPause();

		// Speech and ringtone are stopped on pause so no sound plays once the screen leaves the
		// front.
		if (textToSpeech != null) {
			textToSpeech.stop();
		}
		if (ringtone != null) {
			if (ringtone.isPlaying()) {
				ringtone.stop();
			}
		}
		LifecycleEvent event = LifecycleEvent.ON_PAUSE;
	}

	@Override
	public void onRestart() {
		// Checked before super.onRestart, so a screen returning from the background can still be
		// sent to the welcome page.
		redirectToWelcome();
		LogUtil.logInfo(TAG, getClass().getSimpleName() + " onRestart() invoked!!");

		AppContext.setActivity(this);
		super.onRestart();

		LifecycleEvent event = LifecycleEvent.ON_RESTART;
	}

	@Override
	public void onResume() {
		LogUtil.logInfo(TAG, getClass().getSimpleName() + " onResume() invoked!!");
		AppContext.setActivity(this);
		super.onResume();

		LifecycleEvent event = LifecycleEvent.ON_RESUME;
	}

	@Override
	public void onStart() {
		LogUtil.logInfo(TAG, getClass().getSimpleName() + " onStart() invoked!!");
		AppContext.setActivity(this);
		super.onStart();
		LifecycleEvent event = LifecycleEvent.ON_START;
	}

	@Override
	public void onStop() {
		LogUtil.logInfo(TAG, getClass().getSimpleName() + " onStop() invoked!!");
		super.onStop();
		LifecycleEvent event = LifecycleEvent.ON_STOP;
	}

	/**
	 * When StartupStatus reports the recycled state for this activity, the welcome page starts in
	 * a new task, NEW_TASK with CLEAR_TASK removes the old task's screens, and this screen
	 * finishes.
	 */
	public final void redirectToWelcome() {
		if (StartupStatus.getInstance().isRecycleState(this)) {
			/* 已经回收后重复登录 */
			Intent it = new Intent(this, WelcomePageActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {

		// The call is made for its side effect: getResources resets a non-default font scale
		// before the framework handles the change.
		if (1.f != configuration.fontScale) {
			getResources();
		}

		super.onConfigurationChanged(configuration);
	}

	/**
	 * Whenever fontScale is not 1.0, the configuration is replaced by a default one and pushed
	 * into the Resources, so the whole configuration is reset, not only the font scale. Any
	 * failure is printed and the resources are returned as they are.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		try {
			Configuration configuration = res.getConfiguration();
			if (1.0f != configuration.fontScale) {
				Configuration configurationNew = new Configuration();
				configurationNew.setToDefaults();
				res.updateConfiguration(configurationNew, res.getDisplayMetrics());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 正在使用的异步任务
	 */
	public AsyncTask asyncTask;

	/**
	 * The ImageTag is toggled before onStatusChange, so a handler calling getIntValue on the
	 * clicked view already reads the new value.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof ImageTag) {
			((ImageTag) v.getTag()).toggle((ImageView) v);
		}
		onStatusChange(v.getId());
	}

	/**
	 * Walks the tree depth-first. Each leaf TextView, EditText and Button included since they
	 * extend TextView, gets its text and hint passed through FunSDK.TS. ViewGroups themselves are
	 * only descended into. Running it twice sends already translated text through TS again.
	 */
	public static void translateViews(ViewGroup parent) {
		if (parent == null) {
			return;
		}
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = parent.getChildAt(i);
			if (view instanceof ViewGroup) {
				translateViews((ViewGroup) view);
			} else {
				if (view instanceof TextView) {
					TextView textView = (TextView) view;
					CharSequence cs = textView.getText();
					if (cs != null) {
						textView.setText(FunSDK.TS(cs.toString()));
					}
					cs = textView.getHint();
					if (cs != null) {
						textView.setHint(FunSDK.TS(cs.toString()));
					}
				}
			}
		}
	}

	/**
	 * 查找界面的根布局：优先使用layoutRoot，否则从当前焦点控件向上查找
	 */
	public ViewGroup getRootLayout() {
		// A view with id layoutRoot wins. Otherwise the walk climbs from the focused view's parent
		// while each parent is a ViewGroup and returns the topmost. A focused view with no parent
		// is cast and returned itself. With no focus the result is null.
		ViewGroup root = (ViewGroup) findViewById(R.id.layoutRoot);
		if (root == null) {
			View focus = getCurrentFocus();
			if (focus != null) {
				ViewParent parent = focus.getParent();
				if (parent != null) {
					root = (ViewGroup) parent;
					// The loop ends at the first parent that is not a ViewGroup, which returns the
					// last ViewGroup reached.
					while (true) {
						parent = parent.getParent();
						if (!(parent instanceof ViewGroup)) {
							return root;
						}
						root = (ViewGroup) parent;
					}
				}
				root = (ViewGroup) focus;
			}
		}
		return root;
	}

	// 获取带边界的Drawable
	public Drawable getScaledDrawable(int iid) {
		// Bounds are set to the drawable's minimum size so it can be drawn where the caller gives
		// it no size.
		Drawable localDrawable = getResources().getDrawable(iid);
		localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
				localDrawable.getMinimumHeight());
		return localDrawable;
	}

	/**
	 * The choice follows the default locale. zh with country CN, vi and ja play raw resource resId
	 * as a ringtone. Other zh countries, ko, de, fr, it and en speak strEN in the matching voice,
	 * and speak2 falls back to strTW in US English when that voice is missing. Any other language
	 * plays nothing.
	 */
	@SuppressLint("NewApi")
	public void playNotificationSound(final int resId, final String strEN,
			final String strTW) {
		// Runs on a worker thread, and ringtone is assigned there while onPause and onDestroy read it on
		// the main thread.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String str = Locale.getDefault().getLanguage();
					if (str.compareToIgnoreCase("zh") == 0) {
						str = Locale.getDefault().getCountry();
						if (str.compareToIgnoreCase("CN") == 0) {
							// An android.resource URI of package name and resource id addresses
							// the raw sound packaged with the app.
							Uri notification = Uri.parse("android.resource://" + getPackageName()
									+ "/" + resId);
							ringtone = RingtoneManager.getRingtone(
									BaseActivity2.this, notification);
							ringtone.play();
						} else {
							// Chinese with a country other than CN, such as TW or HK, is spoken
							// with the Taiwan locale.
							speakWithLocale(BaseActivity2.this, strEN, Locale.TAIWAN, strTW);
						}
					} else if (str.compareToIgnoreCase("vi") == 0) {
						Uri notification = Uri.parse("android.resource://" + getPackageName()
								+ "/" + resId);
						ringtone = RingtoneManager.getRingtone(
								BaseActivity2.this, notification);
						ringtone.play();
					} else if (str.compareToIgnoreCase("ko") == 0) {
						speakWithLocale(BaseActivity2.this, strEN, Locale.KOREA, strTW);
					} else if (str.compareToIgnoreCase("ja") == 0) {
						Uri notification = Uri.parse("android.resource://" + getPackageName()
								+ "/" + resId);
						ringtone = RingtoneManager.getRingtone(
								BaseActivity2.this, notification);
						ringtone.play();
					} else if (str.compareToIgnoreCase("de") == 0) {
						speakWithLocale(BaseActivity2.this, strEN, Locale.GERMAN, strTW);
					} else if (str.compareToIgnoreCase("fr") == 0) {
						speakWithLocale(BaseActivity2.this, strEN, Locale.FRENCH, strTW);
					} else if (str.compareToIgnoreCase("it") == 0) {
						speakWithLocale(BaseActivity2.this, strEN, Locale.ITALIAN, strTW);
					} else if (str.compareToIgnoreCase("en") == 0) {
						speakWithLocale(BaseActivity2.this, strEN, Locale.US, strTW);
					}
				} catch (Exception e) {
					// Any failure is printed and nothing is played.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Speech starts only once the new engine reports success in onInit, which runs after this
	 * method returns. If the asked language is missing or unsupported, strCN is spoken in US
	 * English instead of str; for example, Korean without voice data speaks strCN in a US voice.
	 * If the engine fails to start, str is shown as a toast.
	 */
	public final void speak2(final String str, final Locale enu, final String strCN) {
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		// A one-element array is used because a local variable cannot be read inside the anonymous
		// listener built in its own initializer.
		final TextToSpeech[] engine = new TextToSpeech[1];
		engine[0] = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {// 设置发音语言、音调、语速
					// Uses the instance created in this call, so a later speak2 call that replaces
					// textToSpeech does not redirect this callback to the newer engine.
					int result = engine[0].setLanguage(enu);
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						engine[0].setLanguage(Locale.US);
						engine[0].setPitch(0.8f);// 设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
						engine[0].setSpeechRate(1.0f); // 设置语速
						// QUEUE_FLUSH drops any speech still queued on this engine before the new
						// text starts.
						engine[0].speak(strCN, TextToSpeech.QUEUE_FLUSH,
								null, "");
					} else {
						engine[0].setPitch(0.8f);// 设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
						engine[0].setSpeechRate(1.0f); // 设置语速
						engine[0].speak(str, TextToSpeech.QUEUE_FLUSH, null,
								"");
					}
				}

				else {
					Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Stored only after the constructor returns, while onInit and the actual speech come
		// later.
		textToSpeech = engine[0];
	}

	public static TextToSpeech getTextToSpeech(BaseActivity2 baseActivity) {
		return baseActivity.textToSpeech;
	}

	/**
	 * Static entry used by playNotificationSound; it only forwards to speak2 on the given
	 * activity.
	 */
	public static void speakWithLocale(final BaseActivity2 baseActivity, final String str, final Locale enu, final String strCN) {
		baseActivity.speak2(str, enu, strCN);
	}

	@SuppressLint("NewApi")
	public static void clearCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} else {
			cookieManager.removeAllCookies(null);
			CookieManager.getInstance().flush();
		}
	}

	/**
	 * 设置全屏
	 */
	public void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 设置状态栏样式
	 */
	public void setStatusBarStyle() {
		// On API 23 and up the status bar gets light-mode icons and is made transparent; below
		// that it is colored black. The navigation bar is styled in both cases, and any failure is
		// printed so screen setup goes on.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				DialogUtils.setLightStatusBar(this, true);
				DialogUtils.setStatusBarTransparent(this);
			} else {
				DialogUtils.setStatusBarColor(this, R.color.black);
			}
			DialogUtils.setNavigationBarStyle(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 如果当前的语言是日语，则返回true 否则返回false
	 */
	public boolean isJapanese() {
		return Locale.getDefault().getLanguage().compareToIgnoreCase("ja") == 0;
	}

	/**
	 * 如果当前的语言是越南语，则返回true 否则返回false
	 */
	public boolean isVietnamese() {
		return Locale.getDefault().getLanguage().compareToIgnoreCase("vi") == 0;
	}

	/**
	 * 启动activity 无附加数据
	 * 
	 * @param cls
	 *            要启动的activity的类名
	 */
	public void startActivity(Class<?> cls) {
		// Starts the activity with no extras.
		startActivity(cls, null);
	}

	/**
	 * 启动activity 携带数据
	 * 
	 * @param cls
	 *            要启动的activity的类名
	 * @param bundle
	 *            附加数据
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 完成界面间的切换
	 */
	@Override
	public void finish() {
		// Every finish, including the redirect and the swipe close, asks for the push_right
		// animations; the swipe then asks for its own pair.
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Creates the tracker on first use, so each gesture after a recycle starts with a fresh
	 * tracker.
	 */
	public final void addTrackerMovement(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	// 横向滑动速度（像素/秒）
	public final int getXVelocity() {
		// The units argument 1000 gives pixels per second. The absolute value drops direction, so
		// the sign of the swipe comes from the offset in onTouch. The tracker must have been
		// filled by addTrackerMovement first.
		velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) velocityTracker.getXVelocity());
	}

	/**
	 * Returns the tracker to the platform pool; the field stays null until the next
	 * addTrackerMovement.
	 */
	public final void recycleTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	/**
	 * Every event is fed to the tracker before the switch. ACTION_UP recycles it and ACTION_DOWN
	 * records the start X. On ACTION_MOVE the screen closes once the finger is more than 150 px
	 * right of the start and moving faster than 200 px/s; down at x=100 and moved to x=300 at 500
	 * px/s gives offset 200 and closes it. Leftward swipes have a negative offset and never close.
	 * Returning true consumes the whole gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		addTrackerMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				recycleTracker();
				break;
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = event.getRawX();
				int offSet = (int) (touchX - touchDownX);
				int velocity = getXVelocity();
				// 向右快速滑动时关闭界面
				if (offSet > 150 && velocity > 200) {
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
				break;
			default:
				break;
		}

		return true;
	}

	/**
	 * Returns 0 when there is no current device id or DeviceManager does not find the device;
	 * otherwise it returns the device's st_7_nType field.
	 */
	public int getDeviceType() {
		if (StringUtils.isStringNULL(getDeviceId2())) {
			return 0;
		}
		SDBDeviceInfo sdbDeviceInfo = DeviceManager.getInstance().findDevice(getDeviceId2());
		if (sdbDeviceInfo != null) {
			return sdbDeviceInfo.st_7_nType;
		}
		return 0;
	}

	/**
	 * Seven states, one for each Activity lifecycle callback this class overrides.
	 */
	public enum LifecycleEvent {


		/**
		 * 创建完成
		 */
		ON_CREATE,
		/**
		 * 可见
		 */
		ON_START,
		/**
		 * 可交互
		 */
		ON_RESUME,
		/**
		 * 不可交互
		 */
		ON_PAUSE,
		/**
		 * 不可见
		 */
		ON_STOP,
		/**
		 * 重新交互
		 */
		ON_RESTART,
		/**
		 * 结束
		 */
		ON_DESTROY, ;

		LifecycleEvent() {

		}

	}

	/**
	 * @return 当前界面的加载对话框
	 */
	public LoadingDialog getLocationHelper() {
		return LoadingDialog.getInstance(this);
	}

	/**
	 * Both getters lock on the activity and read DeviceManager's current channel state and current
	 * device id at the time of the call.
	 */
	public synchronized int getChannel2() {
		return DeviceManager.getInstance().getState();
	}

	public synchronized String getDeviceId2() {
		return DeviceManager.getInstance().getCurrentDevId();
	}

	public synchronized int obtainSdkHandle() {
		// Passes the previous handle to FunSDK.GetId and keeps the value it returns, so later SDK
		// calls and onDestroy's UnRegUser use the new handle.
		return sdkHandle = FunSDK.GetId(sdkHandle, this);
	}

	/**
	 * A missing view or a view that is not an EditText gives an empty string; the text is returned
	 * untrimmed.
	 */
	public String getEditTextValue(int id) {
		View view = findViewById(id);
		if (view == null) {
			return "";
		}
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString();
		}
		return "";
	}

	public String getTrimmedEditTextValue(int id) {
		View view = findViewById(id);
		if (view == null) {
			return "";
		}
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString().trim();
		}
		return "";
	}

	public int getIntValue(int id) {
		return getIntValue(findViewById(id));
	}

	// Spinner取值来自initSpinner时保存在tag中的数组
	public int getIntValue(View view) {
		// The checks run in order, so a tagged ImageTag is read before the Spinner branch. A
		// Spinner maps its selected position through the int[] tag, so values {5, 10, 20} with
		// position 1 give 10. No selection (-1), a position past the array or a missing tag gives
		// 0.
		if (view == null) {
			return 0;
		}
		if (view instanceof EditText) {
			// Empty or non-numeric text gives 0, as unsupported views do.
			try {
				return Integer.valueOf(((EditText) view).getText().toString());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		if (view instanceof CheckBox) {
			return ((CheckBox) view).isChecked() ? 1 : 0;
		}
		if (view instanceof SeekBar) {
			return ((SeekBar) view).getProgress();
		}
		if (view.getTag() instanceof ImageTag) {
			return ((ImageTag) view.getTag()).value;
		}
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			Object tag = view.getTag();
			if (tag != null && tag instanceof int[]) {
				int[] values = (int[]) tag;
				int position = spinner.getSelectedItemPosition();
				if (position >= 0 && position < values.length) {
					return values[position];
				}
			}
		}
		return 0;
	}

	/**
	 * Only EditText, CheckBox ("1" or "0") and SeekBar are read; any other view type is printed to
	 * standard error and gives an empty string.
	 */
	public String getStringValue(int id) {
		View view = findViewById(id);
		if (view == null) {
			return "";
		}
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString();
		}
		if (view instanceof CheckBox) {
			return ((CheckBox) view).isChecked() ? "1" : "0";
		}
		if (view instanceof SeekBar) {
			return "" + ((SeekBar) view).getProgress();
		}
		System.err.println("GetStringValue:" + id);
		return "";
	}

	/**
	 * A view that is not found is reported as GONE.
	 */
	public int getViewVisibility(int id) {
		View view = findViewById(id);
		return view == null ? View.GONE : view.getVisibility();
	}

	/**
	 * The adapter is set only when the view exists and has none yet. Otherwise a new
	 * AutoCompleteTextView that is not in the layout is returned, so changes to it do not reach
	 * the screen.
	 */
	public AutoCompleteTextView initAutoCompleteTextView(int id, int layoutId, String[] items) {
		AutoCompleteTextView view = (AutoCompleteTextView) findViewById(id);
		if (view != null && view.getAdapter() == null) {
			view.setAdapter(new ArrayAdapter<>(this, layoutId, items));
			return view;
		}
		return new AutoCompleteTextView(this);
	}

	/**
	 * Stores the crop ranges as the view's tag, replacing any ImageTag set earlier. Returns -1
	 * when the view is missing and 0 otherwise.
	 */
	public int setImageCrop(int id, int xStart, int yStart, int xEnd, int yEnd) {
		ImageView view = (ImageView) findViewById(id);
		if (view == null) {
			return -1;
		}
		view.setTag(new ImageCrop(xStart, yStart, xEnd, yEnd));
		return 0;
	}

	/**
	 * The tag is set first and the view then shows the off picture with offValue, so getIntValue
	 * reads offValue right away.
	 */
	public int setImageTag(int id, int offRes, int offValue, int onRes, int onValue) {
		ImageView view = (ImageView) findViewById(id);
		if (view == null) {
			return -1;
		}
		ImageTag tag = new ImageTag(offRes, offValue, onRes, onValue);
		view.setTag(tag);
		tag.setValue(view, offValue);
		return 0;
	}

	/**
	 * A SpinnerSelectItem is unwrapped to its inner Spinner. With null values, positions map to
	 * themselves; three items give {0, 1, 2}. The array is kept as the spinner's tag for
	 * getIntValue and setIntValue.
	 */
	public int initSpinner(int id, String[] items, int[] values) {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		View view = findViewById(id);
		Spinner spinner;
		if (view instanceof SpinnerSelectItem) {
			spinner = ((SpinnerSelectItem) view).getSpinner();
		} else {
			spinner = (Spinner) view;
		}
		spinner.setAdapter(adapter);
		if (values == null) {
			values = new int[items.length];
			for (int i = 0; i < items.length; i++) {
				values[i] = i;
			}
		}
		spinner.setTag(values);
		return 0;
	}

	/**
	 * Same setup for a Spinner passed in directly.
	 */
	public int initSpinner(Spinner spinner, String[] items, int[] values) {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		if (values == null) {
			values = new int[items.length];
			for (int i = 0; i < items.length; i++) {
				values[i] = i;
			}
		}
		spinner.setTag(values);
		return 0;
	}

	public void setViewEnabled(int id, boolean enabled) {
		View view = findViewById(id);
		if (view == null) {
			return;
		}
		view.setEnabled(enabled);
	}

	/**
	 * No transformation method means the text is visible, so it gets masked; otherwise the mask is
	 * removed. The cursor is then put back at the end of the text.
	 */
	public void togglePasswordVisible(int id) {
		EditText text = (EditText) findViewById(id);
		if (text.getTransformationMethod() == null) {
			text.setTransformationMethod(new PasswordTransformationMethod());
		} else {
			text.setTransformationMethod(null);
		}
		text.setSelection(text.getText().toString().length());
	}

	/**
	 * The transformation changes only when the current state differs from the one asked for.
	 */
	public void setPasswordVisible(int id, boolean visible) {
		EditText text = (EditText) findViewById(id);
		if (!visible && text.getTransformationMethod() == null) {
			text.setTransformationMethod(new PasswordTransformationMethod());
		} else if (visible && text.getTransformationMethod() != null) {
			text.setTransformationMethod(null);
		}
		text.setSelection(text.getText().toString().length());
	}

	/**
	 * Returns false when the view is missing and true once the text is set.
	 */
	public boolean setTextViewText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		if (view == null) {
			return false;
		}
		view.setText(text);
		return true;
	}

	/**
	 * A CheckBox is checked only for exactly 1. An ImageTag treats every value other than onValue
	 * as off. A Spinner selects the first position whose mapped value matches; no match leaves the
	 * selection and still returns 0. Other view types print to standard error and return -1, and a
	 * missing view returns 0.
	 */
	public int setIntValue(int id, int value) {
		View view = findViewById(id);
		if (view == null) {
			return 0;
		}
		if (view instanceof EditText) {
			((EditText) view).setText(String.valueOf(value));
		} else if (view instanceof CheckBox) {
			((CheckBox) view).setChecked(value == 1);
		} else if (view instanceof SeekBar) {
			((SeekBar) view).setProgress(value);
		} else if (view.getTag() instanceof ImageTag) {
			((ImageTag) view.getTag()).setValue((ImageView) view, value);
		} else {
			if (!(view instanceof Spinner)) {
				System.err.println("SetIntValue:" + id);
				return -1;
			}
			Spinner spinner = (Spinner) view;
			Object tag = view.getTag();
			if (tag != null && tag instanceof int[]) {
				int[] values = (int[]) tag;
				for (int i = 0; i < values.length; i++) {
					if (value == values[i]) {
						spinner.setSelection(i);
						return 0;
					}
				}
				return 0;
			}
		}
		return 0;
	}

	/**
	 * EditText extends TextView, so every text view takes the text; other types return -1 after
	 * printing to standard error, and a missing view returns 0.
	 */
	public int setStringValue(int id, String text) {
		View view = findViewById(id);
		if (view == null) {
			return 0;
		}
		if (!(view instanceof TextView) && !(view instanceof EditText)) {
			System.err.println("SetIntValue:" + id);
			return -1;
		}
		((TextView) view).setText(text);
		return 0;
	}

	public void setViewVisibility(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Nothing starts when ClickFilter filters this class name. Otherwise this screen's own launch
	 * intent is reused with its class changed, so its extras carry over. devId falls back to the
	 * current device id when empty.
	 */
	public void startDeviceActivity(Class activity) {
		Intent it = getIntent();
		if (ClickFilter.getInstance().isFiltered(activity.getName()))
			return;
		if (it != null) {
			String devId = it.getStringExtra("devId");
			if (StringUtils.isStringNULL(devId)) {
				devId = getDeviceId2();
			}
			it.putExtra("devId", devId);
			it.setClass(this, activity);
		} else {
			it = new Intent(this, activity);
			it.putExtra("devId", getDeviceId2());
		}

		startActivity(it);

	}

	/**
	 * Same launch as startDeviceActivity, with data added under strKey.
	 */
	public void startDeviceActivityWithBundle(Class activity, String strKey,
			Bundle data) {
		Intent it = getIntent();
		if (ClickFilter.getInstance().isFiltered(activity.getName()))
			return;
		if (it != null) {
			String devId = it.getStringExtra("devId");
			if (StringUtils.isStringNULL(devId)) {
				devId = getDeviceId2();
			}
			it.putExtra("devId", devId);
			it.setClass(this, activity);
		} else {
			it = new Intent(this, activity);
			it.putExtra("devId", getDeviceId2());
		}
		it.putExtra(strKey, data);
		startActivity(it);
	}

	/**
	 * Positive values are labelled West and zero or negative East, with the magnitude divided by
	 * 60; 7230 gives West followed by 120.5.
	 */
	public String getLongitude(int iValue) {
		if (iValue > 0) {
			return FunSDK.TS("West") + Math.abs(iValue / 60.0f);
		}
		return FunSDK.TS("East") + Math.abs(iValue / 60.0f);
	}

	// 获取时区的偏移量（单位：分钟）
	public final int getTimeZoneOffsetMins() {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		float d = -((float) (zoneOffset / 60.0 / 60.0 / 1000.0)) * 60;// 只取时区偏移，不加上夏令时
		return (int) d;
	}

	/**
	 * 计算指定时区当年夏令时的开始和结束日期
	 */
	public DayLightTimeBean computeDaylightTime(TimeZone timeZone) {
		DayLightTimeBean dayLightTime = new DayLightTimeBean();
		dayLightTime.useDLT = timeZone.useDaylightTime();
		if (dayLightTime.useDLT) {
			try {
				Date now = new Date();
				SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
				yearFormat.setTimeZone(timeZone);
				SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
				dayFormat.setTimeZone(timeZone);
				new SimpleDateFormat("yyyy-MM-dd HH:mm").setTimeZone(timeZone);
				dayLightTime.year = Integer.parseInt(yearFormat.format(now));
				// 逐月检查每月1日是否处于夏令时，确定开始和结束月份
				for (int month = 1; month <= 12; month++) {
					String date = String.format("%04d-%02d-%02d", dayLightTime.year, month, 1);
					// In a southern zone January is already in DST and, say, May is not, so
					// endMonth is 5; when a later 1st, say November, is in DST again, it replaces
					// beginMonth and the scan stops, giving a start in October and an end in April
					// of the next year.
					if (dayLightTime.beginMonth == 0 && timeZone.inDaylightTime(dayFormat.parse(date))) {
						dayLightTime.beginMonth = month;
					}
					if (dayLightTime.beginMonth > 0 && dayLightTime.endMonth == 0
							&& !timeZone.inDaylightTime(dayFormat.parse(date))) {
						dayLightTime.endMonth = month;
					}
					if (dayLightTime.beginMonth > 0 && dayLightTime.endMonth > 0
							&& timeZone.inDaylightTime(dayFormat.parse(date))) {
						dayLightTime.beginMonth = month;
						break;
					}
				}
				// 在开始月份的前一个月中逐日查找开始日
				if (dayLightTime.beginMonth > 1) {
					dayLightTime.beginDay = 1;
					for (int day = 1; day <= 31; day++) {
						if (timeZone.inDaylightTime(dayFormat.parse(String.format("%04d-%02d-%02d",
								dayLightTime.year, dayLightTime.beginMonth - 1, day)))) {
							dayLightTime.beginDay = day;
							dayLightTime.beginMonth--;
							break;
						}
					}
				}
				// 在结束月份的前一个月中逐日查找结束日
				if (dayLightTime.endMonth > 1) {
					dayLightTime.endDay = 1;
					for (int day = 1; day <= 31; day++) {
						// When the begin month comes after the end month, the end date is looked
						// up in the next year.
						if (!timeZone.inDaylightTime(dayFormat.parse(String.format("%04d-%02d-%02d",
								dayLightTime.beginMonth > dayLightTime.endMonth ? dayLightTime.year + 1
										: dayLightTime.year,
								dayLightTime.endMonth - 1, day)))) {
							dayLightTime.endMonth--;
							dayLightTime.endDay = day;
							return dayLightTime;
						}
					}
					return dayLightTime;
				}
				return dayLightTime;
			} catch (Exception e) {
				// 解析失败时返回已计算出的部分结果
			}
		}
		return dayLightTime;
	}

	/**
	 * Sends System.TimeZone with the phone's standard offset in minutes from getTimeZoneOffsetMins
	 * and FirstUserTimeZone set to 0.
	 */
	public void setTimeZone2(int sdkHandle, String strDevId) {
		// 设置设备时区
		TimeZoneBean timeBean = new TimeZoneBean();
		timeBean.timeMin = getTimeZoneOffsetMins();
		timeBean.FirstUserTimeZone = 0;
		String conf = HandleConfigData.getSendData(
				"System.TimeZone", "0x1", timeBean);
		FunSDK.DevSetConfigByJson(sdkHandle, strDevId,
				"System.TimeZone", conf, -1,
				8000, 0);
	}

	/**
	 * The time zone is always sent. Only a non-null bean is filled with the DST rule and, when DST
	 * is used, start and end dates, then sent as General.Location; the bean passed in is changed
	 * by this call.
	 */
	public void setLocation(int sdkHandle, String strDevId, LocationBean bean) {


		// 设置设备时区
		TimeZoneBean timeBean = new TimeZoneBean();
		timeBean.timeMin = getTimeZoneOffsetMins();
		timeBean.FirstUserTimeZone = 0;
		String conf = HandleConfigData.getSendData(
				"System.TimeZone", "0x1", timeBean);
		FunSDK.DevSetConfigByJson(sdkHandle, strDevId,
				"System.TimeZone", conf, -1,
				8000, 0);


		/* 设置地区 */
		if (bean != null) {
			/* 夏令时支持 */
			DayLightTimeBean dayLightTime = computeDaylightTime(TimeZone
					.getDefault());
			if (dayLightTime != null) {
				if (dayLightTime.useDLT) {
					bean.setdSTRule("On");
					DSTimeBean dsTime1 = new DSTimeBean();
					dsTime1.setYear(dayLightTime.year);
					dsTime1.setMonth(dayLightTime.beginMonth);
					dsTime1.setDay(dayLightTime.beginDay);
					DSTimeBean dsTime2 = new DSTimeBean();
					// Matches computeDaylightTime: an end month before the begin month falls in
					// the next year.
					dsTime2.setYear(dayLightTime.beginMonth > dayLightTime.endMonth ? dayLightTime.year + 1
							: dayLightTime.year);
					dsTime2.setMonth(dayLightTime.endMonth);
					dsTime2.setDay(dayLightTime.endDay);
					bean.setdSTStart(dsTime1);
					bean.setdSTEnd(dsTime2);
				} else {
					bean.setdSTRule("Off");
				}

			}
			String config = HandleConfigData.getSendData(
					"General.Location", "0x02", bean);
			FunSDK.DevSetConfigByJson(sdkHandle, strDevId,
					"General.Location", config, -1,
					8000, 0);
		}

	}

	/**
	 * 更新设备时间
	 */
	public void setDeviceTime(int sdkHandle, String strDevId) {
		// 设置时间
		Calendar cal_Date_Default = Calendar.getInstance(Locale.getDefault());
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String timeStr = timeFormat.format(cal_Date_Default.getTime());
		String setTime = HandleConfigData.getSendData(
				"OPTimeSetting", "0x00000001", timeStr);
		FunSDK.DevSetConfigByJson(sdkHandle, strDevId,
				"OPTimeSetting", setTime, -1, 8000, 0);
	}

	/**
	 * Two-state image: the off and on pictures with the value each stands for. A click toggles it.
	 */
	public class ImageTag {
		public int offRes, offValue, onRes, onValue;
		/**
		 * After setValue it always equals onValue or offValue; it stays 0 until then, and
		 * setImageTag calls setValue at once.
		 */
		public int value;

		public ImageTag(int offRes, int offValue, int onRes, int onValue) {
			this.offRes = offRes;
			this.offValue = offValue;
			this.onRes = onRes;
			this.onValue = onValue;
		}

		public void setValue(ImageView view, int value) {
			// Any value other than onValue collapses to off; with on 1 and off 0, setting 5 stores
			// 0 and shows the off picture.
			this.value = value == onValue ? onValue : offValue;
			view.setImageResource(this.value == onValue ? onRes : offRes);
		}

		public void toggle(ImageView view) {
			setValue(view, value == onValue ? offValue : onValue);
		}
	}

	/**
	 * Crop box kept as a view tag by setImageCrop, each range stored as start then end.
	 */
	public class ImageCrop {
		public int[] xRange;
		public int[] yRange;

		public ImageCrop(int xStart, int yStart, int xEnd, int yEnd) {
			xRange = new int[2];
			yRange = new int[2];
			xRange[0] = xStart;
			xRange[1] = xEnd;
			yRange[0] = yStart;
			yRange[1] = yEnd;
		}
	}

	/**
	 * Encodes a square QR code of iQRSize with hash as the encoder hints, trims the white border
	 * so the bitmap is usually smaller than iQRSize, then paints set modules opaque black and the
	 * rest opaque white.
	 */
	public static Bitmap encodeQrCode(String str, int iQRSize, Hashtable hash)
			throws Exception {
		BitMatrix matrix = trimQrMatrix(new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, iQRSize, iQRSize, hash));
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// 二维矩阵转为一维像素数组
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * The logo is scaled to 80 by 80 pixels and painted over the code's centre. This code uses the
	 * given format and keeps the encoder's border.
	 */
	public static Bitmap encodeQrCodeWithLogo(String str, Bitmap logoBmp,
			BarcodeFormat format, int iQRSize, Hashtable hash)
			throws WriterException {
		Matrix m = new Matrix();
		// The scale is 80 over the logo's size, so a logo 160 pixels wide gets 0.5.
		float sx = (float) 80 / logoBmp.getWidth();
		float sy = (float) 80 / logoBmp.getHeight();
		m.setScale(sx, sy);// 设置缩放信息
		// 将logo图片按martix设置的信息缩放
		logoBmp = Bitmap.createBitmap(logoBmp, 0, 0, logoBmp.getWidth(),
				logoBmp.getHeight(), m, false);
		MultiFormatWriter writer = new MultiFormatWriter();

		BitMatrix matrix = writer.encode(str,
				format, iQRSize, iQRSize, hash);
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// 二维矩阵转为一维像素数组
		int halfW = width / 2;
		int halfH = height / 2;

		// logo占据中心80x80的区域
		int left1 = halfW - 40;
		int right1 = halfW + 40;
		int top1 = halfH - 40;
		int bottom1 = halfH + 40;

		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The bounds are strict, so for size 400 x runs 161 to 239 and only logo columns
				// and rows 1 to 79 are drawn.
				if (x > left1 && x < right1 && y > top1 && y < bottom1) {
					pixels[y * width + x] = logoBmp.getPixel(x - left1,
							y - top1);
				} else if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// 去掉二维码四周的空白边
	public static BitMatrix trimQrMatrix(
			BitMatrix martix) {
		// The enclosing rectangle holds left, top, width and height of the set area; the copy
		// starts at its top-left corner and spans rec[2]+1 columns and rec[3]+1 rows.
		int[] rec = martix.getEnclosingRectangle();
		int resWidth = rec[2] + 1;
		int resHeight = rec[3] + 1;

		BitMatrix resMartix = new BitMatrix(resWidth,
				resHeight);
		resMartix.clear();
		for (int i = 0; i < resWidth; i++) {
			for (int j = 0; j < resHeight; j++) {
				if (martix.get(i + rec[0], j + rec[1]))
					resMartix.set(i, j);
			}
		}
		return resMartix;
	}
}
