/*
 * Immutable event wrapping one scrolling flag, which is exposed only through its getter rather
 * than a public field.
 */
package com.lordenor.wxrd.event;

/**
 * 首页滚动状态变化事件
 *
 */
public class HomeListScrollStatue {

    private boolean scrolling;

    public HomeListScrollStatue(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean getScrolling() {
        return scrolling;
    }
}
