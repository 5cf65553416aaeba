/*
 * Wraps support-library fragment transactions for adding, replacing and removing fragments, and
 * for sending operations to fragments that implement OperatListener. Every add and replace tags
 * the fragment with its class's simple name, and hasFragment and dispatchOperation look fragments
 * up by that same tag, so a fragment is reachable by class only if it was added through these
 * helpers or with a matching tag. All commits use commitAllowingStateLoss, so they do not throw
 * after the activity has saved its state, but such changes can be lost if that state is later
 * restored.
 */
package com.lordenor.wxrd.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.listener.OperatListener;

public class FragmentUtils {

    public static void replaceFragment(final FragmentActivity activity, final Fragment fragment) {

        // A containerId of -1 is the sentinel the five-argument overload maps to
        // R.id.fragment_container.
        replaceFragment(activity, fragment, -1, false, false);
    }

    public static void replaceFragment(final FragmentActivity activity, final Fragment fragment, boolean flage) {

        replaceFragment(activity, fragment, -1, flage, false);
    }

    public static void replaceFragment(final FragmentActivity activity, final Fragment fragment, int containerId) {

        replaceFragment(activity, fragment, containerId, false, false);
    }

    public static void replaceFragment(final FragmentActivity activity, final Fragment fragment, int containerId,
            boolean isAnimation) {

        // This overload never adds the transaction to the back stack.
        replaceFragment(activity, fragment, containerId, false, isAnimation);
    }

    public static void replaceFragment(final FragmentActivity activity, final Fragment fragment, int containerId,
            boolean backStack, boolean isAnimation) {

        if (null == activity || null == fragment) {
            return;
        }
        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        final String name = fragment.getClass().getSimpleName();
        if (backStack) {
            // The back-stack entry uses the same name as the tag, so it can later be popped by
            // class name.
            transaction.addToBackStack(name);
        }
        transaction.replace(-1 == containerId ? R.id.fragment_container : containerId, fragment, name)
                .commitAllowingStateLoss();
    }

    public static void removeFragment(final FragmentActivity activity, final int containerId) {

        final FragmentManager fm = activity.getSupportFragmentManager();
        // findFragmentById returns the fragment the manager reports for that container, so this
        // removes at most one fragment per call.
        final Fragment fragment = fm.findFragmentById(containerId);
        if (null != fragment) {

            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment).commitAllowingStateLoss();
        }
    }

    public static boolean hasFragment(final FragmentActivity activity, final String name) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final Fragment f = fm.findFragmentByTag(name);
        return null != f;
    }

    public static void addFragmentIfAbsent(final FragmentActivity activity, final Fragment fragment, int containerId) {

        // Unlike addFragment, which swaps out an existing fragment with the same tag, this does
        // nothing when that tag is already present.
        if (null != activity && null != fragment && !hasFragment(activity, fragment.getClass().getSimpleName())) {
            addFragment(activity, fragment, containerId, false, false);
        }
    }

    public static void addFragment(final FragmentActivity activity, final Fragment fragment, int containerId) {
        addFragment(activity, fragment, containerId, false, false);
    }

    public static void addFragment(final FragmentActivity activity, final Fragment fragment, int containerId,
            boolean backStack, boolean isAnimation) {

        if (null == activity || null == fragment) {
            return;
        }

        final String name = fragment.getClass().getSimpleName();
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment f = null;
        // Removing the old instance in the same transaction keeps a repeated add from leaving two
        // fragments under one tag.
        if (null != (f = fragmentManager.findFragmentByTag(name))) {
            transaction.remove(f);
        }
        if (backStack) {
            transaction.addToBackStack(name);
        }

        if (isAnimation) {
            // Arguments are enter, exit, popEnter and popExit in that order, so the new fragment
            // enters with pop_in and leaves with pop_out on back navigation.
            transaction.setCustomAnimations(R.anim.pop_in, R.anim.anim_not_change, R.anim.anim_not_change, R.anim.pop_out);
        }

        transaction.add(containerId, fragment, name).commitAllowingStateLoss();
    }

    public static void addFragment(final FragmentActivity activity, final Fragment fragment) {

        addFragment(activity, fragment, R.id.fragment_container, false, false);
    }

    public static void dispatchOperation(final FragmentActivity activity, Class<? extends Fragment> cls,
            final int operation, final Bundle bundle) {

        if (null == activity || null == cls) {
            return;
        }

        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());

        // The isAdded check skips fragments that are still registered by tag but detached or being
        // removed.
        if (null != f && f.isAdded() && f instanceof OperatListener) {

            ((OperatListener)f).onOperation(operation, bundle);
        }
    }

    public static void dispatchOperation(final FragmentManager fragmentManager, Class<? extends Fragment> cls,
            final int operation, final Bundle bundle) {
        if (null == fragmentManager) {
            return;
        }
        String tag = cls.getSimpleName();

        // Anonymous classes have an empty simple name, so no tag lookup is possible and the call
        // returns.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Fragment f = fragmentManager.findFragmentByTag(tag);

        if (null != f && f.isAdded() && f instanceof OperatListener) {

            ((OperatListener)f).onOperation(operation, bundle);
        }
    }

    public static void dispatchOperation(final Fragment fragment, Class<? extends Fragment> cls, final int operation,
            final Bundle bundle) {

        if (null == fragment) {
            return;
        }

        String tag = cls.getSimpleName();

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // The fragment's own manager is searched first, then its child manager, so both siblings
        // and nested children can be reached.
        Fragment f = fragment.getFragmentManager().findFragmentByTag(tag);

        if (null == f) {
            f = fragment.getChildFragmentManager().findFragmentByTag(tag);
        }

        if (null != f && f.isAdded() && f instanceof OperatListener) {

            ((OperatListener)f).onOperation(operation, bundle);
        }
    }

    public static void addFragment(FragmentManager childFragmentManager, Fragment detailFragment, int fl_container,
            boolean backStack) {
        if (null == childFragmentManager || null == detailFragment) {
            return;
        }

        // The tagging and remove-then-add steps mirror the activity overload, but apply to the
        // given manager, typically a child fragment manager, with no animation.
        final String name = detailFragment.getClass().getSimpleName();

        final FragmentTransaction transaction = childFragmentManager.beginTransaction();
        Fragment f = null;
        if (null != (f = childFragmentManager.findFragmentByTag(name))) {
            transaction.remove(f);
        }
        if (backStack) {
            transaction.addToBackStack(name);
        }

        transaction.add(fl_container, detailFragment, name).commitAllowingStateLoss();
    }
}
