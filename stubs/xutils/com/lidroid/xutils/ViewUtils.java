/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls: only what the app uses.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the @ViewInject fields declared in the handler's own class. An id that is not found, or
 * whose view is not of the field's type, leaves the field as it was.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, null, activity);
	}

	public static void inject(Object handler, View root) {
		inject(handler, root, null);
	}

	private static void inject(Object handler, View root, Activity activity) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = root != null ? root.findViewById(inject.value()) : activity.findViewById(inject.value());
			if (view == null || !field.getType().isInstance(view)) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("无法注入 " + field.getName(), e);
			}
		}
	}
}
