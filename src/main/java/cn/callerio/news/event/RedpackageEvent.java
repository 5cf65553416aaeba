/*
 * A plain event object with one public boolean, set at construction.
 */
package cn.callerio.news.event;

public class RedpackageEvent {
    /**
     * 是否显示红包
     */
    public boolean enabled;

    public RedpackageEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
