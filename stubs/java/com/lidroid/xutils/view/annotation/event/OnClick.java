/*
 * Stand-in for xUtils' @OnClick: marks a method m(View) that ViewUtils.inject sets as the click
 * listener of the view of the given id.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int value();
}
