// Working replacement of AndBase's AbIocView (com.ab.view.ioc) for this app: marks a field that AbActivity fills.
package com.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AbIocView {
	/** 控件的 id */
	int id();

	/** 点击时调用的 activity 公共方法名, 形如 name(View) */
	String click() default "";
}
