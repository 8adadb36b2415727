/*
 * Shows one file message and opens its file. onCreate reads the Message, shows its file name and
 * content, and labels the button by whether localFile finds a copy, first in the chat cache and
 * then in the download folder. A tap opens that copy or calls download. download fetches the file
 * on a worker thread and posts the result back through the main-thread handler, where a success
 * opens the file at once. open chooses a MIME type from the extension and hands the file to an app
 * that views it.
 */
package com.galvanix.ichat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.StringUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.URL;
import java.util.Locale;

/**
 * 文件: a file message ("message", fileType "3") with its name and description. The file is
 * taken from the chat cache when this device sent it, otherwise downloaded from the server into
 * the download folder, and then opened with an app that handles its type.
 */
public class FileViewerActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * When this is null or its file is empty, onCreate hides the button and returns, so the other
     * methods may assume message.file is set.
     */
    private Message message;
    private TextView stateText;
    private TextView openText;
    /**
     * Bound to the main looper so the download thread can post its view updates back to the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_viewer);
        message = (Message) getIntent().getSerializableExtra("message");
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.file_viewer_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        stateText = (TextView) findViewById(R.id.tv_file_viewer_state);
        openText = (TextView) findViewById(R.id.tv_file_viewer_open);
        openText.setOnClickListener(this);
        if (message == null || StringUtils.isEmpty(message.file)) {
            stateText.setText(R.string.file_viewer_missing);
            openText.setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.tv_file_viewer_name)).setText(fileName());
        ((TextView) findViewById(R.id.tv_file_viewer_info)).setText(message.content);
        File local = localFile();
        stateText.setText(local != null ? R.string.file_viewer_downloaded : R.string.file_viewer_not_downloaded);
        openText.setText(local != null ? R.string.file_viewer_open : R.string.file_viewer_download);
    }

    private String fileName() {
        String file = message.file;
        // Keeps what follows the last slash, so "dir/a.pdf" gives "a.pdf"; a name without a slash
        // is used whole.
        int slash = file.lastIndexOf('/');
        return slash >= 0 ? file.substring(slash + 1) : file;
    }

    private File downloadTarget() {
        return new File(Constant.DOWNLOAD_DIR, fileName());
    }

    /** The copy on this device, if any: the sender's cache copy or an earlier download. */
    private File localFile() {
        // The cache copy is tried first and matches only when the cache file has exactly this
        // name.
        File cached = new File(Constant.CACHE_DIR, fileName());
        if (cached.isFile()) {
            return cached;
        }
        File downloaded = downloadTarget();
        return downloaded.isFile() ? downloaded : null;
    }

    private void download() {
        // The button stays disabled while downloading, so a second tap cannot start another
        // download to the same target.
        openText.setEnabled(false);
        stateText.setText(R.string.file_viewer_downloading);
        final String url = StringUtils.getOSSFileURI(message.file);
        final File target = downloadTarget();
        new Thread() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // Connect and read timeouts of 10 and 30 seconds limit a stalled download. On
                    // failure the partial target is deleted so that localFile does not later take
                    // it for a finished copy.
                    FileUtils.copyURLToFile(new URL(url), target, 10000, 30000);
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.deleteQuietly(target);
                    ok = false;
                }
                final boolean done = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result can arrive after the screen has closed; in that case the
                        // views are left alone and nothing is opened.
                        if (isFinishing()) {
                            return;
                        }
                        openText.setEnabled(true);
                        if (done) {
                            stateText.setText(R.string.file_viewer_downloaded);
                            openText.setText(R.string.file_viewer_open);
                            open(target);
                        } else {
                            stateText.setText(R.string.file_viewer_download_failed);
                        }
                    }
                });
            }
        }.start();
    }

    private void open(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity throws when no app accepts the intent, which is reported with a toast
        // instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.file_viewer_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_file_viewer_open:
                // localFile is checked again on every tap, so a file downloaded since onCreate is
                // opened instead of fetched again.
                File local = localFile();
                if (local != null) {
                    open(local);
                } else {
                    download();
                }
                break;
            default:
                break;
        }
    }
}
