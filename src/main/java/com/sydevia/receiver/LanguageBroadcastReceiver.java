/*
 * Reloads the FunSDK language strings whenever the system locale changes. The file is chosen from
 * the default locale and read from the assets "language/" folder. Languages without a branch here
 * fall back to en.txt.
 */
package com.sydevia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.FunSDK;

import java.util.Locale;

public class LanguageBroadcastReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED))
		{
			String szLanguage = Locale.getDefault().getLanguage();
			// This default stays for any language not matched below, and also for Korean outside
			// KR. For example, "ko" with country "US" still loads en.txt.
			String szLanguageFileName = "en" + ".txt";
			// Chinese is split by country: TW and HK load zh_TW.txt, and every other country,
			// including an empty one, loads zh_CN.txt.
			if( 0 == szLanguage.compareToIgnoreCase ( "zh" ) )
			{			
				String szCountry = Locale.getDefault().getCountry();
				if ( 0 == szCountry.compareToIgnoreCase ( "TW" ) ||
					 0 == szCountry.compareToIgnoreCase ( "HK" ) )
					szLanguageFileName = "zh_TW" + ".txt";
				else
					szLanguageFileName = "zh_CN" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "ko" ) )
			{
				String szCountry = Locale.getDefault().getCountry();
				if ( 0 == szCountry.compareToIgnoreCase ( "KR" ) )
					szLanguageFileName = "ko_KR" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "vi" ) )
			{
				szLanguageFileName = "vi_CN" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "de" ) )
			{
				szLanguageFileName = "de_US" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "es" ) )
			{
				szLanguageFileName = "es_US" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "fr" ) )
			{
				szLanguageFileName = "fr_US" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "it" ) )
			{
				szLanguageFileName = "it_US" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "ja" ) )
			{
				szLanguageFileName = "ja_CN" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "pt" ) )
			{
				szLanguageFileName = "pt_BR" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "th" ) )
			{
				szLanguageFileName = "th_CN" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "tr" ) )
			{
				szLanguageFileName = "tr" + ".txt";
			}
			else if( 0 == szLanguage.compareToIgnoreCase ( "ru" ) || 0 == szLanguage.compareToIgnoreCase ( "tt" ) )
			{
				// Both "ru" and "tt" load the same Russian file.
				szLanguageFileName = "ru_CN" + ".txt";
			}

			// The path is relative to the app's assets, so the chosen file must exist under
			// assets/language.
			FunSDK.InitLanguage(context.getAssets(), "language/" + szLanguageFileName);
		}
	}

}
