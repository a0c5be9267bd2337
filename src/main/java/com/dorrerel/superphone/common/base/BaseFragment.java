package com.dorrerel.superphone.common.base;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 公共 Fragment 基类 (support 库)
 */
public class BaseFragment extends Fragment {

	public void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	public void showCenterToastRes(int resId) {
		Toast t = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
}
