// Stand-in for the Weibo SDK's ImageObject (stubs/): a shared image. The share stand-in reports every
// share done without sending it, so the image is taken and not kept.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public void setImageObject(Bitmap bitmap) {
    }
}
