/*
 * Switches a fixed list of fragments inside one container so that only the chosen one is visible.
 * The constructor adds the starting fragment. Each showTab call then builds one transaction that
 * shows the target, or adds it on first use, and hides every other added fragment. Hiding instead
 * of replacing keeps each fragment alive. After the commit, the optional listener hears the new
 * index. dispatchOperation hands an operation code and arguments to one fragment, but only if that
 * fragment implements OperatListener.
 */
package com.lordenor.wxrd.list.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lordenor.wxrd.listener.OperatListener;

import java.util.List;

/**
 * 在同一个容器里切换一组页面: 只显示当前页, 其余隐藏; 操作转交给实现 OperatListener 的页面
 */
public class FragmentTabAdapter {

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(int index);
    }

    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private final int containerId;
    private OnRgsExtraCheckedChangedListener listener;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, int currentTab) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
        // Only the starting tab is added here; the other fragments are added later by showTab the
        // first time they are chosen. currentTab must be a valid index, or fragments.get throws.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragments.get(currentTab)).commit();
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.listener = listener;
    }

    /** 切到第 index 页, 并通知监听者 */
    public void showTab(int index) {
        // An out-of-range index is dropped silently and the listener is not told.
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(containerId, fragment);
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        ft.commit();
        // commit only schedules the transaction, so the listener may run before the new fragment
        // is on screen.
        if (listener != null) {
            listener.OnRgsExtraCheckedChanged(index);
        }
    }

    /** 把操作交给第 position 页 */
    public void dispatchOperation(int position, int operatCode, Bundle args) {
        if (position >= 0 && position < fragments.size() && fragments.get(position) instanceof OperatListener) {
            ((OperatListener) fragments.get(position)).onOperation(operatCode, args);
        }
    }
}
