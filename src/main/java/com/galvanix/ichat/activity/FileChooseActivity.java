/*
 * Lets the user browse external storage folder by folder, or hand the choice to another app
 * through a content picker, and returns the chosen file as an activity result. showDir fills the
 * shared files list that FileAdapter draws and the item click indexes. Tapping a file, like a
 * picker result, leads to copyAndReturn, which copies the bytes into Constant.CACHE_DIR on a
 * worker thread. Back on the UI thread it either finishes with the cached file's name and a
 * name-and-size label, or shows a toast. currentDir tracks the shown folder so Back can climb
 * toward root before leaving.
 */
package com.galvanix.ichat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.Constant;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择文件 for a chat: browse the storage (or pick through another app) and return the chosen
 * file to the chat, which sends it as a file message (fileType "3"). The file is copied into the
 * chat cache under the returned key ("file"), where the sender uploads it from; "info" is the
 * text the message shows, its name and size.
 */
public class FileChooseActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Pairs the picker launched in onClick with its result in onActivityResult.
     */
    private static final int REQUEST_PICK_FILE = 1;

    /**
     * Set once in onCreate; it is the first folder shown and the highest folder Back climbs to.
     */
    private File root;
    /**
     * The folder now listed; onBackPressed reads it to find the parent.
     */
    private File currentDir;
    private TextView pathText;
    /**
     * Changed in place by showDir and never replaced, so the adapter and the click listener always
     * see the same list in the same order.
     */
    private List<File> files = new ArrayList<File>();
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_choose);
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.file_choose_title);
        TextView other = (TextView) findViewById(R.id.title_right_tv);
        other.setText(R.string.file_choose_other);
        other.setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        pathText = (TextView) findViewById(R.id.tv_file_choose_path);
        ListView listView = (ListView) findViewById(R.id.lv_file_choose);
        // The adapter must exist before showDir runs below, because showDir ends with
        // notifyDataSetChanged on it.
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes files in the order showDir sorted them, which is also the order
                // FileAdapter draws.
                File file = files.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    choose(file);
                }
            }
        });
        root = Environment.getExternalStorageDirectory();
        showDir(root);
    }

    private void showDir(File dir) {
        currentDir = dir;
        pathText.setText(dir.getAbsolutePath());
        files.clear();
        // listFiles returns null when the folder can't be read or isn't a directory; the list then
        // stays empty instead of failing.
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                // Hidden entries are left out of the list.
                if (!file.isHidden()) {
                    files.add(file);
                }
            }
        }
        // Folders first, then by name.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Example: folder "b" against file "a.txt" differ in isDirectory, so the folder
                // gets -1 and sorts first; files "B.txt" and "a.txt" fall through to the
                // case-blind name compare, which puts "a.txt" first.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void choose(File file) {
        // A storage pick passes the File and no Uri; copyAndReturn takes the File branch whenever
        // it is non-null.
        copyAndReturn(file.getName(), file, null);
    }

    /** Copies the file (or the picked address) into the cache off the UI thread, then returns it. */
    private void copyAndReturn(final String name, final File file, final Uri uri) {
        // The copy runs on a new thread so a large file doesn't stall the screen; the outcome is
        // posted back with runOnUiThread because setResult, finish and Toast belong on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if anything in the copy throws, which the UI step turns into the
                // failure toast instead of a result.
                File copied = null;
                try {
                    File cached = cacheFile(name);
                    if (file != null) {
                        FileUtils.copyFile(file, cached);
                    } else {
                        // Picker branch: the bytes are read through the content resolver from the
                        // returned Uri, since there may be no path to copy from.
                        FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri), cached);
                    }
                    copied = cached;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy so the UI Runnable can capture the outcome.
                final File cached = copied;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cached != null) {
                            returnFile(name, cached);
                        } else {
                            Toast.makeText(FileChooseActivity.this, R.string.file_choose_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /** A new cache file whose key keeps the file's name. */
    private static File cacheFile(String name) {
        // Example: name "a/b.txt" at time 1700000000000 gives "1700000000000_a_b.txt". The time
        // prefix keeps two picks of the same name apart, and replacing '/' stops the name from
        // adding a folder level under CACHE_DIR.
        return new File(Constant.CACHE_DIR, System.currentTimeMillis() + "_" + name.replace('/', '_'));
    }

    private void returnFile(String name, File cached) {
        Intent result = new Intent();
        // The label is built from the copy's length, e.g. "report.txt (1.5KB)".
        result.putExtra("info", name + " (" + formatSize(cached.length()) + ")");
        // Only the file name inside the cache folder is returned, not its full path.
        result.putExtra("file", cached.getName());
        setResult(RESULT_OK, result);
        finish();
    }

    static String formatSize(long size) {
        // Example: 500 gives "500B"; 1536 gives 1536/1024.0 = 1.5, so "1.5KB"; 3145728 gives
        // "3.0MB". Locale.ENGLISH keeps the decimal point a dot whatever the device locale.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1fKB", size / 1024.0);
        }
        return String.format(Locale.ENGLISH, "%.1fMB", size / (1024.0 * 1024.0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request, or a result with no Uri does nothing.
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The Uri's last path segment is the fallback name; it can be null.
            String name = uri.getLastPathSegment();
            Cursor cursor = null;
            try {
                // The provider's DISPLAY_NAME replaces the fallback when the query returns a
                // non-null first row; a failing query keeps the fallback.
                cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released whether or not the query threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Neither source gave a name, so "file" is used, which keeps cacheFile and the label
            // from working on null.
            if (name == null) {
                name = "file";
            }
            copyAndReturn(name, null, uri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes up one folder before it leaves the screen.
        if (currentDir != null && !currentDir.equals(root) && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // Any MIME type is accepted, but CATEGORY_OPENABLE limits results to content that
                // can be opened as a stream, which copyAndReturn needs.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_PICK_FILE);
                break;
            default:
                break;
        }
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list offers one, inflating only when there is
            // none.
            if (convertView == null) {
                convertView = LayoutInflater.from(FileChooseActivity.this).inflate(R.layout.item_file_choose, parent, false);
            }
            // Folders show a trailing "/" and no size; files show formatSize of their length.
            File file = files.get(position);
            ((TextView) convertView.findViewById(R.id.tv_file_choose_name)).setText(
                    file.isDirectory() ? file.getName() + "/" : file.getName());
            ((TextView) convertView.findViewById(R.id.tv_file_choose_size)).setText(
                    file.isDirectory() ? "" : formatSize(file.length()));
            return convertView;
        }
    }
}
