/*
 * A plain event object carrying whether a refresh is in progress.
 */
package cn.callerio.news.event;

public class RefreshEvent {
    public boolean refreshing;

    public RefreshEvent(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
