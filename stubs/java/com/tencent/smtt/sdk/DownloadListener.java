// Stand-in for Tencent X5's DownloadListener (stubs/): the system download callback under the X5 name.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
