/*
 * Process-wide registry that hands out one BaseAuthorize per platform class, created by reflection
 * on the first request and reused after that. Later requests only repoint the shared instance at
 * the caller's Activity, so any appId passed after the first call is ignored. Listeners set
 * through setAuthListener live on that shared instance and stay until they are replaced or
 * removed.
 */
package com.lordenor.wxrd.share;

import android.app.Activity;

import com.lordenor.wxrd.share.impl.EvernoteImpl;
import com.lordenor.wxrd.share.impl.SinaWeiboImpl;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 每个平台一个实例(按类区分), 首次取得时用给定的 appId 创建, 以后只更换所在的 Activity
 */
public class AuthorizeManager {
	private static final AuthorizeManager INSTANCE = new AuthorizeManager();
	/**
	 * Keyed by the concrete class, so getTencentWx and getInstance(..., WeixinImpl.class, ...)
	 * return the same object.
	 */
	private final HashMap<Class<?>, BaseAuthorize> instances = new HashMap<>();

	public static AuthorizeManager get() {
		return INSTANCE;
	}

	public <T extends BaseAuthorize> T getInstance(Activity activity, Class<T> clazz, String appId) {
		return getInstance(activity, clazz, appId, false);
	}

	/**
	 * @param keepActivity 为 true 时不把实例换到 activity 上(用于一闪而过的回调页)
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends BaseAuthorize> T getInstance(Activity activity, Class<T> clazz, String appId, boolean keepActivity) {
		T instance = (T) instances.get(clazz);
		// Because the method is synchronized, two concurrent first calls for one class cannot both
		// build and store an instance.
		if (instance == null) {
			instance = create(activity, clazz, appId);
			instances.put(clazz, instance);
		} else if (!keepActivity && activity != null) {
			// Reached only when keepActivity is false and activity is non-null; a null activity
			// leaves the stored one in place.
			instance.setActivity(activity);
		}
		return instance;
	}

	public <T extends BaseAuthorize> void setAuthListener(Activity activity, Class<T> clazz, String appId, AuthListener listener) {
		getInstance(activity, clazz, appId).setAuthListener(listener);
	}

	public WeixinImpl getTencentWx(Activity activity) {
		return getInstance(activity, WeixinImpl.class, WeixinImpl.APP_ID);
	}

	public TencentQQImpl getTencentQQ(Activity activity) {
		return getInstance(activity, TencentQQImpl.class, TencentQQImpl.APP_ID);
	}

	public SinaWeiboImpl getWeiboImpl(Activity activity) {
		return getInstance(activity, SinaWeiboImpl.class, SinaWeiboImpl.WEIBO_ID);
	}

	public EvernoteImpl getEvernote(Activity activity) {
		return getInstance(activity, EvernoteImpl.class, null);
	}

	private static <T extends BaseAuthorize> T create(Activity activity, Class<T> clazz, String appId) {
		try {
			try {
				// Tries the (Activity, String) constructor first, which TencentQQImpl and
				// WeixinImpl declare. A class without it falls back to a single-Activity
				// constructor, and the appId is dropped.
				Constructor<T> constructor = clazz.getConstructor(Activity.class, String.class);
				return constructor.newInstance(activity, appId);
			} catch (NoSuchMethodException e) {
				return clazz.getConstructor(Activity.class).newInstance(activity);
			}
		} catch (Exception e) {
			// Any reflective failure, including an exception thrown inside the constructor, is
			// rethrown unchecked with the class name.
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
	}
}
