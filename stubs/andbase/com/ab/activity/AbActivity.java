// Working replacement of AndBase's AbActivity (com.ab.activity) for this app: an Activity whose
// setContentView(int) binds the @AbIocView fields and their click methods.
package com.ab.activity;

import android.app.Activity;
import android.view.View;

import com.ab.view.ioc.AbIocView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AbActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		bindViews();
	}

	private void bindViews() {
		for (Class<?> c = getClass(); c != null && c != AbActivity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				AbIocView a = f.getAnnotation(AbIocView.class);
				if (a == null) continue;
				View v = findViewById(a.id());
				try {
					f.setAccessible(true);
					f.set(this, v);
					if (a.click().length() > 0) {
						if (v == null) throw new IllegalStateException("no view for " + f);
						final Method m = getClass().getMethod(a.click(), View.class);
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									m.invoke(AbActivity.this, view);
								} catch (InvocationTargetException e) {
									Throwable t = e.getCause();
									if (t instanceof Error) throw (Error) t;
									throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
								} catch (IllegalAccessException e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException("cannot bind " + f, e);
				}
			}
		}
	}
}
