/*
 * typeOf maps the extension after the last dot, lower-cased, to a short type name. find then turns
 * "file_icon_" plus that name into a drawable id by looking up the name at run time. The lookup
 * falls back to file_icon_default and then to a platform icon, so getFileIcon always returns a
 * non-zero id.
 */
package com.galvanix.ichat.util;

import android.content.Context;

import java.util.Locale;

/**
 * Picks the icon of a shared file from its extension. The icons are the drawables
 * file_icon_doc, file_icon_xls, file_icon_ppt, file_icon_pdf, file_icon_txt, file_icon_zip,
 * file_icon_img, file_icon_audio, file_icon_video, file_icon_folder and file_icon_default.
 */
public class FileTypeIconBuilder {

    private final Context context;

    private FileTypeIconBuilder(Context context) {
        this.context = context;
    }

    public static FileTypeIconBuilder create(Context context) {
        return new FileTypeIconBuilder(context);
    }

    /** The icon for the file name, or the folder icon when isFolder. */
    public int getFileIcon(String fileName, boolean isFolder) {
        if (isFolder) {
            return find("file_icon_folder");
        }
        return find("file_icon_" + typeOf(fileName));
    }

    static String typeOf(String fileName) {
        // Example: "report.final.DOCX" gives "docx" and so "doc", and "a.tar.gz" gives "gz" and so
        // "zip". A name ending in "." has an empty extension and gets "default".
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "default";
        }
        // Locale.ENGLISH keeps lower-casing independent of the device language.
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps")) {
            return "doc";
        }
        if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("csv")) {
            return "xls";
        }
        if (ext.equals("ppt") || ext.equals("pptx")) {
            return "ppt";
        }
        if (ext.equals("pdf")) {
            return "pdf";
        }
        if (ext.equals("txt") || ext.equals("log")) {
            return "txt";
        }
        if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z") || ext.equals("gz")) {
            return "zip";
        }
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp")) {
            return "img";
        }
        if (ext.equals("mp3") || ext.equals("amr") || ext.equals("wav") || ext.equals("aac")) {
            return "audio";
        }
        if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mov")) {
            return "video";
        }
        return "default";
    }

    private int find(String name) {
        // getIdentifier returns 0 when no drawable of that name exists in the package.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier("file_icon_default", "drawable", context.getPackageName());
        }
        return id != 0 ? id : android.R.drawable.ic_menu_save;
    }
}
