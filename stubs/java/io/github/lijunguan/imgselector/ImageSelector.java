// Stand-in for the imgselector library (io.github.lijunguan; not served by Maven Central), with
// only what activity/MaterialActivity calls: getInstance(), setCropSize(w, h) and
// startSelect(activity, callback). It opens the system gallery for one image and hands the chosen
// file's path to the callback. The crop size is taken, but this stand-in does not crop.
package io.github.lijunguan.imgselector;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class ImageSelector {
    private static final ImageSelector INSTANCE = new ImageSelector();
    private static final int REQUEST_PICK = 0x1d5;

    public interface Callback {
        void onImageSelected(String path);
    }

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    public ImageSelector setCropSize(int width, int height) {
        return this;
    }

    /** A window-less fragment starts the gallery and receives its result for the activity. */
    public void startSelect(Activity activity, Callback callback) {
        PickFragment fragment = new PickFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "imgselector").commitAllowingStateLoss();
    }

    public static class PickFragment extends Fragment {
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    && callback != null) {
                String path = pathOf(data.getData());
                if (path != null) {
                    callback.onImageSelected(path);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private String pathOf(Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
    }
}
