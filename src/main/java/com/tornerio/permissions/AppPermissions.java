/*
 * Wraps the support library's permission calls for an activity or a fragment. A request may first
 * show the caller's rationale in a dialog that cannot be cancelled: OK goes on to the system
 * request, and Cancel reports every permission as denied at once. The screen must pass its own
 * onRequestPermissionsResult to the method of that name here, with itself as receiver. That method
 * splits the answer into granted and denied lists for the callbacks and, only when nothing was
 * denied, runs the screen's @PermissionRequest method again by reflection.
 */
package com.tornerio.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks them, asks for them (first explaining why when the system says
 * so), and hands the result to the asking screen: its PermissionCallbacks hear which were
 * granted and which denied, and when all were granted its @PermissionRequest method for the
 * request code runs again.
 */
public class AppPermissions {

    /** Told the result of a request for permissions. */
    public interface PermissionCallbacks {

        void onPermissionsGranted(int requestCode, List<String> permissions);

        void onPermissionsDenied(int requestCode, List<String> permissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        // The check compares against PERMISSION_GRANTED, so any other result counts as not held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list passes; the first missing permission ends the loop with false.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... permissions) {
        boolean explain = false;
        for (String permission : permissions) {
            // Because of the OR, one permission that needs an explanation is enough to show the
            // dialog for the whole set.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // Without rationale text, or when the system gives no reason to explain, the request goes
        // straight to the system.
        if (explain && rationale != null && rationale.length() > 0) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel never asks the system, so only onPermissionsDenied is called
                            // and the @PermissionRequest method does not run.
                            notifyDenied(activity, requestCode, permissions);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode,
                                          final String... permissions) {
        boolean explain = false;
        for (String permission : permissions) {
            explain |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        // The dialog needs the fragment's activity; when the fragment has none, the request goes
        // straight to the fragment instead.
        if (explain && rationale != null && rationale.length() > 0 && fragment.getActivity() != null) {
            new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.requestPermissions(permissions, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifyDenied(fragment, requestCode, permissions);
                        }
                    })
                    .show();
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /** Hands the system's answer to the receiver (the activity or fragment that asked). */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object receiver) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Permissions and results pair by index, and a permission with no result counts as denied.
        // With [CAMERA, STORAGE] and [GRANTED, DENIED], granted is [CAMERA] and denied is
        // [STORAGE], so both callbacks run and no method is run again.
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionCallbacks) {
            // Each callback runs only for a non-empty list, so an empty answer calls neither.
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
        // The method runs again only when at least one permission was granted and none was denied,
        // whether or not the receiver implements PermissionCallbacks.
        if (!granted.isEmpty() && denied.isEmpty()) {
            runAnnotatedMethod(receiver, requestCode);
        }
    }

    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults,
                                                Object receiver) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receiver);
    }

    /**
     * Reports the whole requested set as denied, the same as a refusal, and does so only for
     * receivers that implement PermissionCallbacks.
     */
    private static void notifyDenied(Object receiver, int requestCode, String[] permissions) {
        if (receiver instanceof PermissionCallbacks) {
            List<String> denied = new ArrayList<String>();
            for (String permission : permissions) {
                denied.add(permission);
            }
            ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
        }
    }

    /** Calls the receiver's method without parameters marked @PermissionRequest for the code. */
    private static void runAnnotatedMethod(Object receiver, int requestCode) {
        // The walk goes from the receiver's own class up to just below Object, so a matching
        // method in a subclass is found before one in a superclass.
        for (Class<?> type = receiver.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                PermissionRequest annotation = method.getAnnotation(PermissionRequest.class);
                // Only methods without parameters qualify, since invoke is called with no
                // arguments.
                if (annotation == null || method.getParameterTypes().length != 0) {
                    continue;
                }
                // Either attribute may carry the code, and both default to -1.
                if (annotation.requestCode() == requestCode || annotation.value() == requestCode) {
                    try {
                        // getDeclaredMethods includes private methods, which need setAccessible
                        // before invoke.
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        // An exception thrown by the method is rethrown unchecked with its cause,
                        // so it reaches the caller of onRequestPermissionsResult.
                        throw new RuntimeException(e.getCause());
                    }
                    // Only the first match runs. The order of getDeclaredMethods is not specified,
                    // so with two matches in one class either may be chosen.
                    return;
                }
            }
        }
    }
}
