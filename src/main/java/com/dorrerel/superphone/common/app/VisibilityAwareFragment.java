/*
 * Fragment base class that turns onHiddenChanged into separate onHidden and onShow hooks. Because
 * onHiddenChanged is final, subclasses can only override the hooks. The default hooks just log the
 * class name.
 */
package com.dorrerel.superphone.common.app;

import com.dorrerel.superphone.common.base.BaseFragment;
import com.dorrerel.superphone.common.file.AppLogs;

public class VisibilityAwareFragment extends BaseFragment {

    /**
     * 不建议重写hidden和show方法 而应该重写onShow方法和onHidden方法
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        // The superclass runs first, before either hook.
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onShow();
        }
    }

    protected void onShow() {
        AppLogs.logWarning(getClass().getSimpleName(), "onShow");
    }

    protected void onHidden() {
        AppLogs.logWarning(getClass().getSimpleName(), "onHidden");
    }

}
