/*
 * excute reads the download address and description from the AppState2 singleton and shows an
 * offer dialog. It does nothing if the address is empty or the activity is finishing. The dialog's
 * positive button starts download, which streams the package to a fixed file name on a new thread.
 * Back on the UI thread, it then either shows a failure toast or starts an ACTION_VIEW intent for
 * the package.
 */
package com.galvanix.ichat.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galvanix.ichat.app.Constant;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Offers the newer version the caller found (AppState2.downloadUrl and .description): on
 * consent the package is downloaded to Constant.DOWNLOAD_DIR and handed to the installer.
 */
public class UpgradeManger {

    private final Activity activity;

    public UpgradeManger(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the offer. A forced upgrade cannot be declined.
     */
    public void excute(boolean force) {
        // Read once and captured, so the button uses the address that was current when the dialog
        // was built.
        final String url = AppState2.getInstance().downloadUrl;
        if (url == null || url.length() == 0 || activity.isFinishing()) {
            return;
        }
        String description = AppState2.getInstance().description;
        // Not cancelable when forced, and with no negative button then either, the update button
        // is the only way to close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(description == null ? "" : description)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download(final String url) {
        Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fixed name, so each download replaces the file left by the one before.
                final File apk = new File(Constant.DOWNLOAD_DIR, "update.apk");
                boolean done = false;
                InputStream in = HttpUtils.getInstance().fetchStream(url);
                if (in != null) {
                    try {
                        // Creates DOWNLOAD_DIR when it is missing before the file is opened.
                        apk.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(apk);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            // Both streams are closed even when a read or write throws. done
                            // becomes true only after the whole stream has been copied.
                            out.close();
                            in.close();
                        }
                        done = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final boolean downloaded = done;
                // The toast and startActivity are run on the UI thread, not on the download
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!downloaded) {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        // NEW_TASK starts the installer in its own task.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(install);
                    }
                });
            }
        }).start();
    }
}
