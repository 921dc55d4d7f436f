/*
 * Downloads an update package on a background thread started by onStartCommand, saving it in the
 * app's external files directory under a name from the titleId string resource. download
 * broadcasts each new whole-percent value, and a successful download is followed by a broadcast of
 * the file path. The service stops itself whether or not the download worked.
 */
package com.evralin.louyu.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.popuwindow.MainPopuWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：进度用 update_jindu 广播，下载完用 DOWNLOADFILE 广播交给 Start_Main 安装
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("downloadurl");
		final File file = new File(getExternalFilesDir(null), getString(intent.getIntExtra("titleId", 0)) + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, file);
					sendBroadcast(new Intent("DOWNLOADFILE").putExtra("updateFile", file.getPath()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf();
			}
		}).start();
		// START_NOT_STICKY keeps the system from restarting the service after it is killed.
		return START_NOT_STICKY;
	}

	private void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(C2BHttpRequest.route(url)).openConnection();
		int total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int done = 0;
		int percent = -1;
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
			done += n;
			// The product is taken in long because done times 100 passes the int limit beyond
			// about 21.5 MB of data; an unknown length of -1 sends no progress at all.
			if (total > 0 && done * 100L / total != percent) {
				percent = (int) (done * 100L / total);
				sendBroadcast(new Intent(MainPopuWindow.update_jindu).putExtra("current", percent));
			}
		}
		out.close();
		in.close();
	}
}
