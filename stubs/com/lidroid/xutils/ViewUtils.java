// Stand-in for xUtils 2's ViewUtils: injects @ViewInject views and @OnClick/@OnItemClick listeners by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		injectObject(activity, activity.getClass(), activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View view) {
		injectObject(handler, handler.getClass(), view);
	}

	private static void injectObject(final Object handler, Class<?> handlerType, View root) {
		if (handlerType == null || handlerType.getName().startsWith("android.")
				|| handlerType.getName().startsWith("java.")) {
			return;
		}
		injectObject(handler, handlerType.getSuperclass(), root);

		for (Field field : handlerType.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = root.findViewById(viewInject.value());
			if (view != null) {
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}

		for (final Method method : handlerType.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				for (int viewId : onClick.value()) {
					View view = root.findViewById(viewId);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(handler, method, v);
							}
						});
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				method.setAccessible(true);
				for (int viewId : onItemClick.value()) {
					View view = root.findViewById(viewId);
					if (view != null) {
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								invoke(handler, method, parent, v, position, id);
							}
						});
					}
				}
			}
		}
	}

	private static void invoke(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
