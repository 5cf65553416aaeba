/*
 * Binds views to annotated fields and wires click listeners by reflection. For each @ID field,
 * init finds the view under root, stores it in the field, and may make the target that view's
 * click or item-click listener. Each @MethodClick method is then attached to its listed views.
 * Last, every class-level @ViewClick id gets the target as its listener. The one-argument form
 * takes its root from an Activity's or Dialog's window decor view, or treats the target itself as
 * the view.
 */
package com.lordenor.wxrd.annotation.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.ViewClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 读取@ID、@ViewClick与@MethodClick注解：按id查找View赋给字段，并设置单击事件
 */
public class ViewHelper {

	/**
	 * 目标本身提供视图：Activity、Dialog或View
	 */
	public static void init(Object target) {
		View root;
		if (target instanceof Activity) {
			root = ((Activity) target).getWindow().getDecorView();
		} else if (target instanceof Dialog) {
			root = ((Dialog) target).getWindow().getDecorView();
		} else {
			// Any other target must itself be a View, or this cast throws ClassCastException.
			root = (View) target;
		}
		init(target, root, false);
	}

	public static void init(Object target, View root) {
		init(target, root, false);
	}

	/**
	 * @param withSuper 同时处理父类中声明的字段
	 */
	public static void init(Object target, View root, boolean withSuper) {
		// A null target or root turns the whole call into a no-op.
		if (target == null || root == null) {
			return;
		}
		Class<?> clazz = target.getClass();
		// The do-while always scans the target's own class; superclasses are scanned only when
		// withSuper is true, stopping before Object.
		do {
			for (Field field : clazz.getDeclaredFields()) {
				ID id = field.getAnnotation(ID.class);
				if (id == null) {
					continue;
				}
				View view = root.findViewById(id.id());
				// 只填本次 root 中找到的视图(列表头等局部布局不清掉已绑定的字段)
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				// The click flag takes effect only when the target implements OnClickListener;
				// otherwise it is ignored.
				if (id.click() && target instanceof View.OnClickListener) {
					view.setOnClickListener((View.OnClickListener) target);
				}
				// Wiring covers only the children present right now; children added later get no
				// listener.
				if (id.childClick()) {
					setChildClick(target, view);
				}
			}
			for (Method method : clazz.getDeclaredMethods()) {
				MethodClick methodClick = method.getAnnotation(MethodClick.class);
				if (methodClick != null) {
					setMethodClick(target, root, method, methodClick.ids());
				}
			}
			clazz = clazz.getSuperclass();
		} while (withSuper && clazz != null && clazz != Object.class);

		// @ViewClick is read from the runtime class alone, never from superclasses, even when
		// withSuper is true.
		ViewClick viewClick = target.getClass().getAnnotation(ViewClick.class);
		if (viewClick != null && target instanceof View.OnClickListener) {
			for (int viewId : viewClick.ids()) {
				View view = root.findViewById(viewId);
				if (view != null) {
					view.setOnClickListener((View.OnClickListener) target);
				}
			}
		}
	}

	/**
	 * 单击ids中的View时调用method(View)
	 */
	private static void setMethodClick(final Object target, View root, final Method method, int[] ids) {
		// Each listed id found under root gets its own lambda that calls method with the clicked
		// view; ids that are missing are skipped.
		method.setAccessible(true);
		for (int viewId : ids) {
			View view = root.findViewById(viewId);
			if (view != null) {
				view.setOnClickListener(v -> invoke(target, method, v));
			}
		}
	}

	private static void invoke(Object target, Method method, View v) {
		try {
			method.invoke(target, v);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// The handler's own exception is unwrapped. A RuntimeException is rethrown as it is,
			// while checked exceptions and Errors are wrapped in IllegalStateException.
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		}
	}

	private static void setChildClick(Object target, View view) {
		// An AdapterView gets only an item-click listener, and only if the target implements
		// OnItemClickListener; other ViewGroups have each current child wired.
		if (view instanceof AdapterView) {
			if (target instanceof AdapterView.OnItemClickListener) {
				((AdapterView<?>) view).setOnItemClickListener((AdapterView.OnItemClickListener) target);
			}
		} else if (view instanceof ViewGroup && target instanceof View.OnClickListener) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				group.getChildAt(i).setOnClickListener((View.OnClickListener) target);
			}
		}
	}
}
