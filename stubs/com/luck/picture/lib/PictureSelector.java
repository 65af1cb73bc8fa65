// Stand-in for PictureSelector 2.x (not served): the builder the app calls. forResult starts the
// stand-in picker (PictureSelectorActivity), which hands the chosen media back to the activity's
// onActivityResult under PictureConfig.EXTRA_RESULT_SELECTION.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public Model openGallery(int mimeType) {
        return new Model(activity, mimeType);
    }

    /** The options the app sets; the stand-in picker reads the ones it can act on. */
    public static class Model {
        final Activity activity;
        final Intent intent;
        static ImageEngine engine;

        Model(Activity activity, int mimeType) {
            this.activity = activity;
            intent = new Intent(activity, PictureSelectorActivity.class).putExtra("mimeType", mimeType);
        }

        public Model imageEngine(ImageEngine imageEngine) {
            engine = imageEngine;
            return this;
        }

        /**
         * This and the next setters ignore their argument in this stub; PictureSelector applies
         * span count, crop, compression, GIF and preview to its picker.
         */
        public Model imageSpanCount(int count) {
            return this;
        }

        public Model enableCrop(boolean crop) {
            return this;
        }

        public Model cropCompressQuality(int quality) {
            return this;
        }

        public Model compress(boolean compress) {
            return this;
        }

        public Model minimumCompressSize(int kb) {
            return this;
        }

        public Model isGif(boolean gif) {
            return this;
        }

        public Model previewImage(boolean preview) {
            return this;
        }

        public Model maxSelectNum(int max) {
            intent.putExtra("maxSelectNum", max);
            return this;
        }

        public Model selectionData(List<LocalMedia> selected) {
            ArrayList<LocalMedia> list = new ArrayList<>();
            if (selected != null) for (LocalMedia media : selected) if (media != null) list.add(media);
            intent.putParcelableArrayListExtra("selectionData", list);
            return this;
        }

        public Model isCamera(boolean camera) {
            intent.putExtra("isCamera", camera);
            return this;
        }

        public Model selectionMode(int mode) {
            intent.putExtra("selectionMode", mode);
            return this;
        }

        public void forResult(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
