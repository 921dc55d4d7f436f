/*
 * Stand-in for NetEase uikit's MPermission, a small working replacement: asks the system for
 * the permissions not yet granted and, on the result, calls the activity's method annotated
 * for the request code (granted, denied, or never ask again).
 */
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MPermission {

    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = denied(activity, permissions);
        if (missing.isEmpty()) {
            call(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                neverAsk |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        call(activity, granted ? OnMPermissionGranted.class
                : neverAsk ? OnMPermissionNeverAskAgain.class : OnMPermissionDenied.class, requestCode);
    }

    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        Log.i("MPermission", (preRequest ? "before request, " : "after request, ") + "denied: " + denied(activity, permissions));
    }

    private static List<String> denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void call(Activity activity, Class<? extends Annotation> type, int requestCode) {
        for (Method method : activity.getClass().getDeclaredMethods()) {
            Annotation a = method.getAnnotation(type);
            if (a == null) {
                continue;
            }
            int code = a instanceof OnMPermissionGranted ? ((OnMPermissionGranted) a).value()
                    : a instanceof OnMPermissionDenied ? ((OnMPermissionDenied) a).value()
                    : ((OnMPermissionNeverAskAgain) a).value();
            if (code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
