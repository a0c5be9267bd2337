package com.dorrerel.superphone.more;

import android.app.Dialog;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.service.GetUserInfoIntentService;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The steps a user takes to reach the "more" tab's screens, and the dialogs they answer. */
final class MoreFlow {
    private MoreFlow() {
    }

    /** Registers a new number from the app's start and opens the "more" tab; returns the number. */
    static String openMoreTab(AppHost host) {
        final String phone = Accounts.register(host);
        // The main screen fetches the user's profile once at its start; the tab shows what is stored.
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new UserStore(RuntimeEnvironment.getApplication()).findUserInfo(phone) != null;
            }
        }, 10000);
        host.click(R.id.tab_more).pump(300);
        host.waitFor(MainFragmentActivity.class, 5000);
        return phone;
    }

    /**
     * Lets the profile fetch the main screen starts (GetUserInfoIntentService) finish and hand its
     * result to the main thread, so that nothing of this test runs in the next one.
     */
    static void settle(final AppHost host) {
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.service(GetUserInfoIntentService.class) == null;
            }
        }, 10000);
        host.pump(500);
    }

    /** From the "more" tab: 设置. */
    static CommonSettingActivity openSettings(AppHost host) {
        host.click(R.id.common_setting_layout);
        return host.waitFor(CommonSettingActivity.class, 5000);
    }

    /** The dialog shown last, once it shows. */
    static Dialog dialog(AppHost host) {
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 5000);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button (control_customize_dialog_button_ok/cancel) of the CustomizeDialog showing. */
    static void answer(AppHost host, int buttonId) {
        CustomizeDialog dialog = (CustomizeDialog) dialog(host);
        dialog.findViewById(buttonId).performClick();
        host.pump(200);
    }

    /** Taps the entry with this id in the MenuDialog showing. */
    static void choose(AppHost host, int itemId) {
        MenuDialog dialog = (MenuDialog) dialog(host);
        ListView list = (ListView) dialog.findViewById(R.id.control_dialogmenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (dialog.getAdapter().getItem(i) == dialog.findItemById(itemId)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                host.pump(200);
                return;
            }
        }
        throw new AssertionError("no menu entry " + itemId);
    }
}
