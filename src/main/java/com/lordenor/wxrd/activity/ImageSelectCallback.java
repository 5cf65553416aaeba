/*
 * Image picker callback bound to one ImageView: the picked path goes into the view's tag_second
 * tag, then the file is loaded into that view by its file URI.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.io.File;

import io.github.lijunguan.imgselector.ImageSelector;

/**
 * Takes the image picked for one image row of MaterialActivity's form: shows it in the row's
 * ImageView and keeps its path under tag_second, where collectFields reads it for the upload.
 */
class ImageSelectCallback implements ImageSelector.Callback {
    private final Activity activity;
    private final ImageView field;

    ImageSelectCallback(Activity activity, ImageView field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onImageSelected(String path) {
        // A pick that comes back after the activity has started finishing is ignored, so neither
        // the tag nor the image changes.
        if (activity.isFinishing()) {
            return;
        }
        // The tag is set before display, so the path is recorded even if the image then fails to
        // load.
        field.setTag(R.id.tag_second, path);
        ImageLoaderHelper.getInstance().displayDefaultImage(field, Uri.fromFile(new File(path)).toString());
    }
}
