/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls: only what the app uses.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标在字段上，ViewUtils.inject 按此 id 查找控件并赋值 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value();
}
