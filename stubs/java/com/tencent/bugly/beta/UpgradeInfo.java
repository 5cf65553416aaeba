// Stand-in for Bugly's UpgradeInfo (stubs/): the fields the app logs of an upgrade on offer.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String id, title, newFeature, versionName, apkMd5, apkUrl, imageUrl;
    public long publishTime, fileSize, popInterval;
    public int versionCode, popTimes, publishType, upgradeType;
}
