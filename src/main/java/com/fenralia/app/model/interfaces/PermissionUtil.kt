package com.fenralia.app.model.interfaces

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/** Asks the user for a runtime permission unless it is granted, and tells the answer. */
object PermissionUtil {
    @JvmStatic
    fun invokeLocationPermission(activity: FragmentActivity, agree: IPermissionsAgree) =
        invoke(activity, Manifest.permission.ACCESS_FINE_LOCATION, agree)

    private fun invoke(activity: FragmentActivity, permission: String, agree: IPermissionsAgree) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            agree.onAgree()
            return
        }
        var launcher: ActivityResultLauncher<String>? = null
        launcher = activity.activityResultRegistry.register("permission:$permission",
            ActivityResultContracts.RequestPermission()) { granted ->
            launcher?.unregister()
            if (granted) agree.onAgree() else agree.onRefuse()
        }
        launcher.launch(permission)
    }
}
