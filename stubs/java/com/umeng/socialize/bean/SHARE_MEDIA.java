// Stand-in for Umeng socialize's SHARE_MEDIA (stubs/): the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE
}
