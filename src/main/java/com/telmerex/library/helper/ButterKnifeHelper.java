/*
 * One shared instance forwards view binding and unbinding to ButterKnife: bind fills fields from
 * an activity or from a given view, and unbind releases them for the same target.
 */
package com.telmerex.library.helper;

import android.app.Activity;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Goes to ButterKnife.
 */
public final class ButterKnifeHelper {

	private static final ButterKnifeHelper instance = new ButterKnifeHelper();

	public static ButterKnifeHelper getInstance() {
		return instance;
	}

	private ButterKnifeHelper() {
	}

	// 绑定Activity中的视图字段
	public void bind(Activity target) {
		ButterKnife.bind(target);
	}

	// 在source中查找target的视图字段
	public void bind(Object target, View source) {
		ButterKnife.bind(target, source);
	}

	public void unbind(Object target) {
		ButterKnife.unbind(target);
	}
}
