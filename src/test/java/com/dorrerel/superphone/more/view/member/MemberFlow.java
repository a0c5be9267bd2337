package com.dorrerel.superphone.more.view.member;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.entity.Product;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The steps a user takes from the app's start to the membership and payment screens. */
final class MemberFlow {
    private MemberFlow() {
    }

    /** Registers a new number, opens the "more" tab and taps 会员中心: a free user gets the offer page. */
    static OpenMemberActivity openOfferPage(AppHost host) {
        Accounts.register(host);
        // The main screen asks the server for the membership (my_privilege.php) at its start; until
        // it is stored the app holds one with an empty vip, which the tab counts as a member's. The
        // start also fetches the server's settings (gkconfig.php, kept last as gk_info), which say
        // whether the free trial is offered.
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(storedPrivilege().getVip())
                        && new PrefsStore(SuperphoneApplication.getAppContext()).getString("gk_info").length() > 0;
            }
        }, 20000);
        host.click(R.id.tab_more);
        host.click(R.id.memberCenterBar);
        return host.waitFor(OpenMemberActivity.class, 5000);
    }

    /** From the offer page: taps the button below the privileges, then waits for the plans. */
    static SelectCourseActivity openPlans(AppHost host, OpenMemberActivity offer) {
        offer.findViewById(R.id.openMemberButton).performClick();
        SelectCourseActivity plans = host.waitFor(SelectCourseActivity.class, 5000);
        final ListView list = (ListView) plans.findViewById(R.id.list);
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        }, 10000);
        return plans;
    }

    /** Taps the plan of this name, for the number in the field. */
    static void choosePlan(AppHost host, SelectCourseActivity plans, String name) {
        ListView list = (ListView) plans.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Product && name.equals(((Product) item).getProduct_name())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                host.pump(100);
                return;
            }
        }
        throw new AssertionError("no plan " + name);
    }

    /** From the offer page to the pay screen of the monthly plan for the user's own number. */
    static SelectPayWayActivity openPayWay(AppHost host) {
        SelectCourseActivity plans = openPlans(host, openOfferPage(host));
        choosePlan(host, plans, "包月套餐");
        final SelectPayWayActivity pay = host.waitFor(SelectPayWayActivity.class, 5000);
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.findViewById(R.id.product_more_info).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        return pay;
    }

    /** Taps the pay way with this name (R.string.pay_way_*) and runs the app until a toast or a new screen. */
    static void payWith(final AppHost host, SelectPayWayActivity pay, int nameResId) {
        ListView list = (ListView) pay.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PayWayItem && ((PayWayItem) item).nameResId == nameResId) {
                ShadowToast.reset();
                final Activity before = host.top();
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                host.until(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return ShadowToast.getTextOfLatestToast() != null && host.top() == before
                                || host.top() != before;
                    }
                }, 10000);
                host.pump(200);
                return;
            }
        }
        throw new AssertionError("no pay way " + nameResId);
    }

    /**
     * The member center as a free user reaches it: paying for the monthly plan by WeChat (answered
     * paid only through the stand-in's test setter, reset at once), then closing the success screen.
     */
    static MemberCenterActivity openMemberCenter(AppHost host) {
        SelectPayWayActivity pay = openPayWay(host);
        WXAPIFactory.setPayErrCodeForTest(0);
        try {
            payWith(host, pay, R.string.pay_way_weixin);
            host.waitFor(PaySuccessActivity.class, 5000);
        } finally {
            WXAPIFactory.setPayErrCodeForTest(null);
        }
        host.click(R.id.leftButton);
        MemberCenterActivity center = host.waitFor(MemberCenterActivity.class, 5000);
        final View root = center.getWindow().getDecorView();
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.withText(root, "键盘皮肤：") != null && AppHost.withText(root, "开通特权，按键音与键盘皮肤随意用") != null;
            }
        }, 10000);
        return center;
    }

    /** The membership the app keeps for the logged-in user (from the server's my_privilege.php). */
    static MemberPrivilege storedPrivilege() {
        return new MemberPrivilegeStore(SuperphoneApplication.getAppContext()).loadPrivilege(UserSession.getUserId());
    }

    /** The CustomizeDialog showing, once it shows. */
    static Dialog dialog(AppHost host) {
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok) != null;
            }
        }, 10000);
        return ShadowDialog.getLatestDialog();
    }

    /** The lines of the stand-in server's log that contain this text. */
    static List<String> serverLog(String containing) {
        List<String> found = new ArrayList<String>();
        try {
            for (String line : Files.readAllLines(new File(System.getProperty("superphone.server.data"), "server.log").toPath(),
                    StandardCharsets.UTF_8)) {
                if (line.contains(containing)) {
                    found.add(line);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return found;
    }
}
