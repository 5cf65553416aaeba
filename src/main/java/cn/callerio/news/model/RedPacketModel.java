/*
 * Money and score returned by the red-packet claim endpoints, as strings.
 */
package cn.callerio.news.model;

import android.support.annotation.Keep;

@Keep
public class RedPacketModel {
    public String money;
    public String score;
}
