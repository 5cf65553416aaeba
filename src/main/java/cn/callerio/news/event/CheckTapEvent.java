/*
 * A plain event object carrying a tap index in one public field.
 */
package cn.callerio.news.event;

public class CheckTapEvent {
    public int index;

    public CheckTapEvent(int index) {
        this.index = index;
    }
}
