package com.dp.pdfreader.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressWarnings({"unused"})
public class PermissionUtils {
    /**
     * check for Permission in grantResults.
     * use with onRequestPermissionResult() param.
     *
     * @param grantResults Permission
     * @return has permission
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, return true otherwise.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method takes as arguments the <code>Context</code>, and one or more permission Strings
     * and then iterates over them to check whether all the passed in permissions
     * are already granted. If all permissions have already been granted,
     * <code>true</code> is returned, otherwise <code>false</code>.
     *
     * @param context The Context
     * @param permissions The Permissions to check.
     * @return True if all permissions have already granted, false if at least one permission is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A list of Permissions
     */
    public static final String[] READ_WRITE_STORAGE_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * A list of Permissions
     */
    public static final String[] READ_STORAGE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * A list of Permissions
     */
    public static final String[] WRITE_STORAGE_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A list of Permissions
     */
    public static final String[] CAMERA_PERMISSION = {
            Manifest.permission.CAMERA
    };
}
