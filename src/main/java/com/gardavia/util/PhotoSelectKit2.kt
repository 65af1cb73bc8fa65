/*
 * Shows a bottom sheet with camera, gallery and cancel buttons, requests the matching permission
 * through PermissionUtil, and then opens a PictureSelector multi-select gallery. The camera button
 * always opens the image gallery with the camera tile shown, while the gallery button uses the
 * constructor's type and showCamera. Both handlers cast the context to FragmentActivity and
 * openPhoto casts it to Activity. Picked media comes back to that Activity's result callback.
 */
package com.gardavia.util

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R

class PhotoSelectKit2(val context: Context, type: Int, showCamera: Boolean = true) {

    val bottomSheetDialog = BottomSheetDialog(context, R.style.MBottomSheetDialog)

    /**
     * Upper limit handed to maxSelectNum; it is read when the gallery opens, so changing it after
     * construction still takes effect.
     */
    var max: Int = 9
    /**
     * Earlier picks, passed as selectionData so they show as already selected on the next open.
     */
    var selected: List<LocalMedia?>? = null

    init {
        val view = View.inflate(context, R.layout.jscn_avatar_dialog_bottomsheet, null)
        bottomSheetDialog.setContentView(view)
        // The sheet's container parent exists only after setContentView, so this lookup must stay
        // below it.
        val parent = view.parent as View
        val dialogBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(parent)
        dialogBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hiding by swipe dismisses the dialog, and the state is reset to collapsed so the
                // sheet is not still hidden the next time it is shown.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetDialog.dismiss()
                    dialogBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        view.findViewById<View>(R.id.camera).setOnClickListener {
            PermissionUtil.invokeCameraPermission(
                context as FragmentActivity,
                object : IPermissionsAgree {
                    override fun onAgree() {
                        openPhoto(this@PhotoSelectKit2.context, PictureMimeType.ofImage())
                    }

                    override fun onReject() {}
                }
            )
        }

        view.findViewById<View>(R.id.photo).setOnClickListener {
            PermissionUtil.invokeStoragePermission(
                context as FragmentActivity,
                object : IPermissionsAgree {
                    override fun onAgree() {
                        openPhoto(this@PhotoSelectKit2.context, type, showCamera)
                    }

                    override fun onReject() {}
                }
            )
        }


    }

    /**
     * The context parameter shadows the field, and both handlers pass the field.
     */
    private fun openPhoto(context: Context, type: Int, showCamera: Boolean = true) {
        PictureSelector
            .create(context as Activity)
            .openGallery(type)
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .enableCrop(false)
            .cropCompressQuality(70)
            .compress(true)
            .maxSelectNum(max)
            .selectionData(selected)
            .minimumCompressSize(800)
            .isGif(false)
            .previewImage(false)
            .isCamera(showCamera)
            .selectionMode(PictureConfig.MULTIPLE)
            // request code 1 for images, 0 for any other media type
            .forResult(if (type == PictureMimeType.ofImage()) 1 else 0)

    }
}
