/*
 * Wraps XXPermissions so a feature runs only after its permissions are granted. The callback ties
 * the request's result to the listener, and on denial it sends the user to the system settings
 * page for the same permissions.
 */
package com.xiao.film.player.util;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    /**
     * Runs the listener once every permission is granted; otherwise tells the user and opens the
     * system permission page (BaseActivity.turnSystemPermissionBack runs on return).
     */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant runs nothing here.
                if (all) {
                    listener.havePermission();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                Toast.makeText(activity, "需要授予相关权限才能使用此功能，请在设置中开启", Toast.LENGTH_SHORT).show();
                // The never flag is not checked, so the settings page opens on every denial.
                XXPermissions.startPermissionActivity(activity, permissions);
            }
        });
    }
}
