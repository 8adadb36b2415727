/*
 * init installs the single instance as the process-wide default handler and keeps whatever handler
 * was there before. On an uncaught exception, it first writes a report to logcat and to a new
 * file: the time, device model, SDK level, package and stack trace. It then passes the exception
 * on to the earlier handler. A failure while writing is only logged, so the hand-off to the
 * earlier handler always runs.
 */
package com.galvanix.ichat.app;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception with the device and version data to a file in Constant.LOG_DIR,
 * then hands it on to the handler that was installed before.
 */
public class Ft_CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Ft_CrashHandler";

    private static Ft_CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private Ft_CrashHandler() {
    }

    public static synchronized Ft_CrashHandler getInstance() {
        if (instance == null) {
            instance = new Ft_CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so this handler, which lives as long as the process,
        // holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init call must not store this handler as its own predecessor, which would make
        // uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(ex);
        } catch (Throwable t) {
            Log.e(TAG, "crash log not written", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        printWriter.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        if (context != null) {
            printWriter.println("package=" + context.getPackageName());
        }
        ex.printStackTrace(printWriter);
        printWriter.close();
        Log.e(TAG, writer.toString());
        File dir = new File(Constant.LOG_DIR);
        // If the folder is missing and cannot be created, the report stays in logcat only.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The millisecond timestamp in the name gives each crash its own file instead of
        // overwriting the last one.
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(writer.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
