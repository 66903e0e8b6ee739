package com.sydevia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.base.util.StringUtils2;
import app.util.FileUtils;

import java.io.File;

/**
 * Deletes the "CSee" folders under the root, files and cache paths when a package-removed
 * broadcast for this app's package arrives.
 */
public class DeleteAppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				&& intent.getData() != null
				&& context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
			FileUtils.deleteDirectory(new File(StringUtils2.getRootPath(context) + File.separator+ "CSee"));
			FileUtils.deleteDirectory(new File(StringUtils2.getFilesPath(context) + File.separator+ "CSee"));
			FileUtils.deleteDirectory(new File(StringUtils2.getCachePath(context) + File.separator+ "CSee"));

		}
	}

}
