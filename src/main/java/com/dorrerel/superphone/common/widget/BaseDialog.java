/*
 * Base for the app's themed dialogs. The constructor keeps the context and the dialog's window so
 * subclasses can change window attributes through applyLayoutParams. The tag and data slots let
 * callers attach any objects through setters that return the dialog for chaining.
 */
package com.dorrerel.superphone.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {
	protected Context context;

	protected Window window = null;

	protected Object tag = null;
	protected Object data;

	public boolean dismissable = true;

	public BaseDialog(Context context, int theme) {
	
		super(context, theme);
		
		this.context = context;
		// Cached once after super, so applyLayoutParams can write window attributes before the
		// dialog is shown.
		this.window = getWindow();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

	}

	public Object getTag() {
		return tag;
	}
	
	public Object getData() {
		return data;
	}

	public BaseDialog setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public BaseDialog setData(Object data) {
		this.data = data;
		return this;
	}

	public void applyLayoutParams(WindowManager.LayoutParams layoutParams){
		window.setAttributes(layoutParams);
	}
}
