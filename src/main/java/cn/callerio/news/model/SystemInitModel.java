/*
 * Device id and registration time returned by the init and count-start calls.
 */
package cn.callerio.news.model;

import android.support.annotation.Keep;

@Keep
public class SystemInitModel {

    public String device_id;
    public String regist_time;
}
