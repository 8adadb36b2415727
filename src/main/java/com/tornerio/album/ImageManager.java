/*
 * Loads the device's pictures from the media store into album buckets and caches them in one
 * shared instance. initContext must run first to capture a content resolver; until it does, every
 * read yields an empty list. getImageBuckets calls readBuckets lazily or on refresh. readBuckets
 * first builds an id-to-thumbnail map with readThumbnails, then walks the picture rows newest
 * first and files each picture under its bucket id. Callers all receive the same cached list
 * object until the next refresh.
 */
package com.tornerio.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tornerio.bean.ImageBucket;
import com.tornerio.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped into albums (buckets), newest
 * first, with the thumbnail of each picture where the system has one.
 */
public class ImageManager {

    /**
     * Created lazily by getInstance, whose class-level lock keeps two threads from building two
     * instances.
     */
    private static ImageManager instance;

    /**
     * Set once by initContext and never replaced; null until then.
     */
    private ContentResolver contentResolver;

    /**
     * Null means not read yet; an empty list counts as read and is kept until a refresh.
     */
    private ArrayList<ImageBucket> buckets;

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public void initContext(Context context) {
        if (contentResolver == null) {
            // Taking the resolver from the application context keeps no reference to a short-lived
            // context such as an Activity; later calls with another context are ignored.
            contentResolver = context.getApplicationContext().getContentResolver();
        }
    }

    /** The albums; read again from the media store when refresh is set or not read yet. */
    public synchronized List<ImageBucket> getImageBuckets(boolean refresh) {
        // A refresh assigns a new list rather than updating the old one, so a list a caller
        // already holds keeps its old contents.
        if (buckets == null || refresh) {
            buckets = readBuckets();
        }
        return buckets;
    }

    private ArrayList<ImageBucket> readBuckets() {
        // readThumbnails makes the same null check and returns an empty map, so the order of these
        // two steps does not change the result.
        Map<String, String> thumbnails = readThumbnails();
        // Insertion order is kept, and rows arrive newest first, so buckets end up ordered by
        // their newest picture: pictures dated 9, 7 and 5 in buckets A, B, A give A then B.
        Map<String, ImageBucket> byBucket = new LinkedHashMap<String, ImageBucket>();
        if (contentResolver == null) {
            return new ArrayList<ImageBucket>();
        }
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor, which query may return, simply ends the loop with no buckets.
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                String bucketId = cursor.getString(2);
                String bucketName = cursor.getString(3);
                // Rows without a file path are dropped and count toward no bucket.
                if (path == null) {
                    continue;
                }
                ImageBucket bucket = byBucket.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    // Null names become the empty string, so bucketName is never null for buckets
                    // built here.
                    bucket.bucketName = bucketName == null ? "" : bucketName;
                    bucket.imageList = new ArrayList<ImageItem>();
                    byBucket.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imagePath = path;
                // Null when the system has no thumbnail for this picture id.
                item.thumbnailPath = thumbnails.get(id);
                bucket.imageList.add(item);
                // count rises with each added item, so it equals imageList's size for buckets
                // built here.
                bucket.count++;
            }
        } catch (RuntimeException e) {
            // A failing query or read is logged, and the buckets gathered so far are still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(byBucket.values());
    }

    /** Picture id to thumbnail file. */
    private Map<String, String> readThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        if (contentResolver == null) {
            return thumbnails;
        }
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Image ids are the map keys, so when two thumbnail rows share an id the later row
                // wins.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
