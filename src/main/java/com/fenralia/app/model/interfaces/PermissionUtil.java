/*
 * Asks the user for a permission and reports the answer to an IPermissionsAgree. Each public
 * method picks one permission, storage taking READ_MEDIA_IMAGES from API 33 and
 * READ_EXTERNAL_STORAGE below it, and passes it to invoke. invoke answers onAgree at once when
 * every permission is already granted; otherwise it registers a one-off launcher, asks the user,
 * and answers from the result.
 */
package com.fenralia.app.model.interfaces;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/** Asks for a permission group: agreed at once when held, else after the user grants all of it. */
public class PermissionUtil {
    /**
     * Shared by all requests and only ever increased, so each registration gets its own key:
     * "permission#0", then "permission#1".
     */
    private static int requests;

    public static void invokeCameraPermission(FragmentActivity activity, IPermissionsAgree callback) {
        invoke(activity, callback, Manifest.permission.CAMERA);
    }

    public static void invokeLocationPermission(FragmentActivity activity, IPermissionsAgree callback) {
        invoke(activity, callback, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void invokeStoragePermission(FragmentActivity activity, IPermissionsAgree callback) {
        invoke(activity, callback, Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void invoke(FragmentActivity activity, IPermissionsAgree callback, String... permissions) {
        boolean held = true;
        for (String permission : permissions) {
            held &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            callback.onAgree();
            return;
        }
        // The one-element array lets the callback unregister its own launcher, which a local can't
        // reference in its own initializer. With no lifecycle owner, only that call removes the
        // launcher.
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permission#" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    // An empty result counts as a rejection, and so does a single denied
                    // permission.
                    if (!result.isEmpty() && !result.containsValue(false)) callback.onAgree();
                    else callback.onReject();
                });
        launcher[0].launch(permissions);
    }
}
