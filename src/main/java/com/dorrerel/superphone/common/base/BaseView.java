/*
 * Base for view helpers that are not Android views: it keeps the given Context and a
 * LayoutInflater made from it, and leaves contentView for subclasses to set.
 */
package com.dorrerel.superphone.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

abstract public class BaseView {
	protected LayoutInflater inflater;
	protected View contentView;
	public Context context;
	public Context getContext(){
		return context;
	}

	public BaseView(Context context) {
		//register current context
		this.context = context;
		//initialize layout inflater of context
		this.inflater = LayoutInflater.from(context);
	}
}
