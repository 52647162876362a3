/*
 * Fetches an update APK on a new thread into the app's external Downloads folder, passing
 * percentages to a DownloadListener as bytes arrive. The result is then posted to the main thread.
 * There downloadFinish is called, and if installing was asked for and the download succeeded, the
 * system package installer is opened on the file through a FileProvider URI.
 */
package com.pelrinex.basecheckch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's update APK and hands it to the system installer.
 */
public class FileUtil {

    private final Activity mActivity;

    public FileUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Downloads on a background thread, reporting progress 0..100 as it goes; downloadFinish runs
     * on the main thread once the file is complete, then the installer opens when install is set.
     */
    public void downloadApk(final String url, final Boolean forceUpdate, final boolean install, final DownloadListener listener) {
        new Thread(() -> {
            // Every download writes to the same update.apk, and FileOutputStream truncates
            // whatever an earlier download left there.
            File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length; then no intermediate progress is
                // reported, only the final 100.
                int total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long, so done * 100 cannot overflow for large files; e.g.
                            // 4,096,000 of 8,192,000 bytes gives 50. This call runs on the
                            // download thread, not the main thread.
                            listener.downloadProcess((int) (done * 100 / total));
                        }
                    }
                }
                // Reached only when the whole copy finished without an exception, whether or not
                // the length was known.
                listener.downloadProcess(100);
            } catch (Exception e) {
                Log.e("downloadApk", "download failed", e);
                // A null file marks failure, which skips the installer; downloadFinish is still
                // called either way.
                file = null;
            }
            // Copied into a final local so the main-thread lambda can capture it.
            final File apk = file;
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.downloadFinish();
                if (apk != null && install) {
                    // The authority is the package name plus .fileprovider; getUriForFile throws
                    // if no FileProvider with that authority covers the file.
                    Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The read grant lets the installer open the content URI that this app's
                    // provider serves.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
        }).start();
    }

    /**
     * downloadProcess is called on the download thread and downloadFinish on the main thread.
     */
    public interface DownloadListener {
        void downloadFinish();

        void downloadProcess(int process);
    }
}
