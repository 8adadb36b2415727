/*
 * Static helpers around two places: the storage root from getRootFilePath, and the publishing
 * cache Constant.CACHE_DIR. The root is external storage when it is mounted, else the app's files
 * folder. New picture names in the cache are random UUIDs, and single files can be removed by full
 * path or by cache-relative name. Cache clearing walks folders depth-first, so each subfolder is
 * empty before its own delete. Copy and write errors are printed rather than thrown; callers learn
 * of them only where a method returns a result.
 */
package com.galvanix.ichat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.MChatApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Files of the app: its folders on the external storage, the picture cache used while
 * publishing, saved pictures and cache clearing.
 */
public class FileUtil {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root, or the app's files folder without one; ends with "/". */
    public static String getRootFilePath() {
        if (hasSDCard()) {
            // The trailing slash lets callers append a folder name directly, as saveBitmap does
            // with "soleimages/".
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        return MChatApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
    }

    /** Creates the folder (and its parents) when missing. */
    public static File creatSDDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The File is returned whether or not it could be created.
            dir.mkdirs();
        }
        return dir;
    }

    /** A new, not yet existing picture file in the cache folder. */
    public static File newPicFile() {
        File dir = creatSDDir(Constant.CACHE_DIR);
        // Only names a file in the cache folder; nothing is created on disk until the caller
        // writes it.
        return new File(dir, UUID.randomUUID().toString() + ".jpg");
    }

    /** Empties the picture cache folder that publishing fills. */
    public static void deleteDir() {
        deleteContents(new File(Constant.CACHE_DIR));
    }

    /** Deletes one file: a full path, or a name in the cache folder. */
    public static void delFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A relative path is resolved in the cache folder, so "a.jpg" means CACHE_DIR/a.jpg.
        // Folders are never deleted here, only regular files.
        if (!file.isAbsolute()) {
            file = new File(Constant.CACHE_DIR, path);
        }
        if (file.isFile()) {
            file.delete();
        }
    }

    public static void fileChannelCopy(File source, File target) {
        if (source == null || target == null || !source.exists()) {
            return;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            // Opening the output stream creates the target or truncates an existing one.
            out = new FileOutputStream(target);
            FileChannel inChannel = in.getChannel();
            inChannel.transferTo(0, inChannel.size(), out.getChannel());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** A file size as "512B", "1.5KB", "2.25MB" or "1.1GB". */
    public static String getSizeName(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        // Example: 1536 gives "1.5KB", 2048 gives "2KB" because "#.##" drops trailing zeros, and
        // 2359296 gives "2.25MB". Sizes under 1024 are whole bytes.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return format.format(size / 1024d) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * Saves the picture as JPEG in the "soleimages" folder under the root; a name without an
     * extension gets ".jpeg". Returns whether it was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null || name == null) {
            return false;
        }
        File dir = creatSDDir(getRootFilePath() + "soleimages/");
        // A name with any dot is kept as given, even "a.png", though the content is always JPEG.
        // An existing file of that name is overwritten.
        File file = new File(dir, name.contains(".") ? name : name + ".jpeg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Clears the image loader's caches, the app's cache folder and the picture cache folder. */
    public static void clearCache(Context context) {
        // The image loader is only touched once it has been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        deleteContents(context.getCacheDir());
        deleteContents(new File(Constant.CACHE_DIR));
    }

    private static void deleteContents(File dir) {
        // listFiles is null for a missing folder or a plain file, which then does nothing. The
        // given folder itself is kept.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursing first empties a subfolder so that the delete below it can succeed.
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
