/*
 * Clears two in-memory caches in one call, leaving the image loader's disk cache as it is.
 */
package com.lordenor.wxrd.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 清理应用在内存里保存的缓存: 已打开的文章地址队列(WebViewUtils.urlQueue)与图片内存缓存。
 */
public class ResourceCleaner {

    public static void clear() {
        WebViewUtils.urlQueue.clear();
        // Skipped while ImageLoader has not been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
