/*
 * IntentService that downloads a patch from the url extra on its worker thread and hands the file
 * to PatchManager. onHandleIntent skips null intents and empty urls. downloadPatch needs mounted
 * external storage, names a fresh file after the current time, and calls downloadFile, which
 * streams the body of an HTTP GET into that file. Only a file that exists and is non-empty after
 * the download is added as a patch.
 */
package com.dranerel.commonbusinesslib.hotfix.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.dranerel.lib.base.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import hotfix.PatchManager;

public class PatchDownloadIntentService extends IntentService {

	public static final String EXTRA_URL = "url";

	public PatchDownloadIntentService() {
		super("PatchDownloadIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String url = intent.getStringExtra(EXTRA_URL);
			if (!TextUtils.isEmpty(url)) {
				LogUtil.log("start request patch");
				downloadPatch(url);
			}
		}
	}

	private void downloadFile(String url, File savingFile) {

		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = new FileOutputStream(savingFile);
		} catch (FileNotFoundException e) {
			LogUtil.log("can not find saving dir");
			e.printStackTrace();
		}

		try {
			URL downUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(3000);

			is = conn.getInputStream();
			int statusCode = conn.getResponseCode();
			// Responses other than 200 are only logged, and the output file stays empty, so
			// downloadPatch skips it.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				byte[] buffer = new byte[8192];
				while (true) {
					int len = is.read(buffer);
					if (len != -1) {
						// If the output file could not be opened, the body is still read but
						// thrown away.
						if (fos != null)
							fos.write(buffer, 0, len);
					} else {
						break;
					}
				}
				LogUtil.log("success patch download");
			} else {
				LogUtil.log("response code: " + statusCode);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial file after a failed request so it is never added.
			savingFile.delete();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void downloadPatch(String url) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return;
		}

		// Patches are kept in a folder under the app's external files directory, created on first
		// use.
		File patchDirFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/bdego/patch");
		if (!patchDirFile.exists()) {
			patchDirFile.mkdirs();
		}
		// The millisecond timestamp keeps each download's file name apart from earlier ones.
		final File patchFile = new File(patchDirFile, String.valueOf(System.currentTimeMillis()) + "_out.apatch");
		downloadFile(url, patchFile);
		// Missing or zero-length files, from failed or non-200 downloads, are not added.
		if (patchFile.exists() && patchFile.length() > 0) {
			PatchManager.getInstance(getApplicationContext()).addPatch(patchFile.getAbsolutePath());
		}
	}
}
