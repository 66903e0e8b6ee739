/*
 * Dialog-fragment base that adds runtime permission requests and audible prompts.
 * requestPermissions hands each PermissionResult to a DialogPermissionListener, which calls back
 * into the three abstract hooks. playRingtoneOrSpeak uses the default locale to choose between a
 * raw ringtone resource and speech through a newly created TextToSpeech, and runs on a
 * ThreadManager worker. onPause stops whatever is sounding and onDestroy shuts the speech engine
 * down, so both resources follow the fragment lifecycle.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import app.thread.ThreadManager;
import app.permission.request.PermissionRequester;
import app.permission.request.PermissionResult;

import java.util.Locale;

public abstract class BasePermissionDialogFragment extends BaseDialogFragment {
	/**
	 * Last ringtone started by playRingtoneOrSpeak; onPause stops it and onDestroy clears the
	 * reference.
	 */
	public Ringtone ringtone;



	/**
	 * At most one engine is held here; each initTextToSpeech shuts down the previous engine before
	 * replacing it.
	 */
	public TextToSpeech textToSpeech;

	/**
	 * Speech starts only in onInit, once the engine is ready. strText is spoken in locale; if that
	 * locale's data is missing or unsupported, sfText is spoken in US English instead. Both paths
	 * use pitch 0.8 and rate 1.0 and flush any queued speech. If initialization fails, strText is
	 * shown as a short toast.
	 */
	public final void initTextToSpeech(final String strText,
								  final Locale locale,
								  final String sfText) {
		if (this.textToSpeech != null) {
			this.textToSpeech.shutdown();
		}
		this.textToSpeech =new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// 先判断当前上下文,防止崩溃
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (status == TextToSpeech.SUCCESS) {
					// The callback reads the field through the static accessor, so it acts on
					// whatever engine the fragment holds when the callback runs.
					int result = getTextToSpeech(BasePermissionDialogFragment.this).setLanguage(locale);
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						// 不支持该语言, 改用美式英语播放备用文本
						getTextToSpeech(BasePermissionDialogFragment.this).setLanguage(Locale.US);
						getTextToSpeech(BasePermissionDialogFragment.this).setPitch(0.8f);// 设置音高
						getTextToSpeech(BasePermissionDialogFragment.this).setSpeechRate(1.0f);// 设置语速
						// 开始播放
						getTextToSpeech(BasePermissionDialogFragment.this).speak(sfText, TextToSpeech.QUEUE_FLUSH, null, "");
					} else {
						// 支持该语言, 直接播放
						getTextToSpeech(BasePermissionDialogFragment.this).setPitch(0.8f);// 设置音高
						getTextToSpeech(BasePermissionDialogFragment.this).setSpeechRate(1.0f);// 设置语速
						// 开始播放
						getTextToSpeech(BasePermissionDialogFragment.this).speak(strText, TextToSpeech.QUEUE_FLUSH, null, "");
					}
				} else { // 初始化失败处理
					Toast.makeText(getActivity(), strText, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns the field as it is: null before the first initTextToSpeech, and possibly a newer
	 * engine than the one whose callback is running.
	 */
	public static TextToSpeech getTextToSpeech(BasePermissionDialogFragment fragment) {
		return fragment.textToSpeech;
	}

	public static void speakWithLocale(BasePermissionDialogFragment fragment, String strText, Locale locale, String sfText) {
		fragment.initTextToSpeech(strText, locale, sfText);
	}
	/**
	 * Created in onCreate and null until then.
	 */
	public PermissionRequester permissionHelper;

	/**
	 * Returns handled[0] as the listener left it when subscribe returned. Later writes from dialog
	 * buttons do not change the returned value. Any exception, including a null permissionHelper
	 * before onCreate has run, gives false.
	 */
	@SuppressLint("CheckResult")
	public boolean requestPermissions(String message, String... permissions) {
		try {
			final boolean[] handled = {false};
			// 1. 动态申请权限
			permissionHelper.request(
					permissions
			).subscribe(new DialogPermissionListener(this, handled, message));
			return handled[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Called by DialogPermissionListener when a permission is granted.
	 */
	public abstract void onPermissionGranted(PermissionResult result);

	/**
	 * Called only for denials whose shouldShowRationale flag is set, right after the settings
	 * dialog is shown and before any button is clicked.
	 */
	public abstract void onPermissionDenied(PermissionResult result);

	/**
	 * Called from the dialog buttons: false for cancel or retry, true after a settings page has
	 * been opened.
	 */
	public abstract void onPermissionRequestResult(boolean granted, PermissionResult result);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The helper is assigned ahead of super.onCreate. requestPermissions called before this point
		// hits a null helper.
		permissionHelper = new PermissionRequester(this);
		super.onCreate(savedInstanceState);
	}


	/**
	 * Runs on a ThreadManager worker. For zh with country CN, vi, and ja, it plays the raw
	 * resource rawRingtoneId. For zh outside CN, ko, de, fr, it, and en, it speaks textToSpeak in
	 * the Taiwan, Korea, German, French, Italian or US locale, with backupTextToSpeak as the
	 * fallback. For example, zh-TW speaks with Locale.TAIWAN. Any other language does nothing.
	 * Errors, such as a null activity after detach, are printed and dropped.
	 */
	@SuppressLint("NewApi")
	public void playRingtoneOrSpeak(final int rawRingtoneId,
									   final String textToSpeak,
									   final String backupTextToSpeak) {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String language = Locale.getDefault().getLanguage();
					if (language.compareToIgnoreCase("zh") == 0) {
						if (Locale.getDefault().getCountry().compareToIgnoreCase("CN") == 0) {
							Uri uri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+rawRingtoneId);
							ringtone = RingtoneManager.getRingtone(getActivity(), uri);
							ringtone.play();
						} else {
							speakWithLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.TAIWAN, backupTextToSpeak);

						}
					} else if (language.compareToIgnoreCase("vi") == 0) {
						Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + rawRingtoneId);
						ringtone = RingtoneManager.getRingtone(getActivity(), uri);
						ringtone.play();
					} else if (language.compareToIgnoreCase("ko") == 0) {
						speakWithLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.KOREA, backupTextToSpeak);

					} else if (language.compareToIgnoreCase("ja") == 0) {
						Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + rawRingtoneId);
						ringtone = RingtoneManager.getRingtone(getActivity(), uri);
						ringtone.play();

					} else if (language.compareToIgnoreCase("de") == 0) {
						speakWithLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.GERMAN, backupTextToSpeak);

					} else if (language.compareToIgnoreCase("fr") == 0) {
						speakWithLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.FRENCH, backupTextToSpeak);

					} else if (language.compareToIgnoreCase("it") == 0) {
						speakWithLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.ITALIAN, backupTextToSpeak);

					} else if (language.compareToIgnoreCase("en") == 0) {
						speakWithLocale(BasePermissionDialogFragment.this, textToSpeak, Locale.US, backupTextToSpeak);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭资源
		if (textToSpeech != null) {
			// shutdown releases the engine, but the field keeps the shut-down instance; only
			// ringtone is cleared.
			textToSpeech.shutdown();
		}
		ringtone = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop halts current speech without releasing the engine; onDestroy does the release.
		if (textToSpeech != null) {
			textToSpeech.stop();
		}
		if (ringtone != null) {
			if (ringtone.isPlaying()) {
				ringtone.stop();
			}
		}
	}
}
