package com.dorrerel.superphone.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.dial.view.activity.VOIPBackDialActivity;
import com.dorrerel.superphone.more.view.member.OpenVipActivity;
import com.dorrerel.superphone.more.view.member.SelectCourseActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * The call options menu (ShareCallHelper, CallOptionListener; no screen
 * opens it: dispatchCall's type is fixed, so the tests open it as its callers would) and the failure
 * dialogs (CallFailDialogCallback) that lead to the purchase screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallOptionsTest {
    private final AppHost host = new AppHost();

    /**
     * Job 6: the menu's call-back item (DialUtil call type 3) opens the call-back screen, which asks
     * the server for the call-back (user/callback.php; what it shows then is the dial screens' part).
     */
    @Test
    public void callBackItemOpensCallBackScreen() {
        Accounts.register(host);
        String number = CallSteps.newCallee();
        ShareCallHelper.showCallOptionsDialog(host.top(), "", number, "");
        host.pump(100);
        assertEquals(Arrays.asList("邀请好友打免费电话", host.top().getString(R.string.direct_call),
                host.top().getString(R.string.sys_call), "取消"), AppHost.menuItems());

        final int callbacks = StandInServer.requests("user/callback.php");
        host.pick(host.top().getString(R.string.sys_call));
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.shown.contains(VOIPBackDialActivity.class.getSimpleName()) && StandInServer.requests("user/callback.php") == callbacks + 1;
            }
        }, 10000));
    }

    /** The menu's direct call to a number written with parentheses dials its digits only. */
    @Test
    public void directCallItemDialsDigitsOfNumberWithParentheses() {
        Accounts.register(host);
        Accounts.waitRegistered(host);
        ShareCallHelper.showCallOptionsDialog(host.top(), "", "(010)88881234", "");
        host.pump(100);
        host.pick(host.top().getString(R.string.direct_call));
        host.waitFor(CallingClientActivity.class, 10000);
        final VHuaCallingService service = host.service(VHuaCallingService.class);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getLastStateCode() == 9;
            }
        }, 10000));
        assertEquals("00861088881234", SuperphoneApplication.pjsua.peerUserName);
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
    }

    /**
     * Job 7: the engine reports during a direct call that the user is no member (617): the call
     * ends, the failure dialog says so and its buy button opens the course (purchase) screen.
     */
    @Test
    public void noMembershipDuringDirectCallLeadsToPurchase() {
        Pjsua pjsua = SuperphoneApplication.pjsua;
        Accounts.register(host);
        Accounts.waitRegistered(host);
        Activity main = host.top();

        Dialog dialog = failDuringCall(pjsua, 617, "");
        assertTrue(AppHost.texts(dialog).contains(main.getString(R.string.direct_back_call_fail_no_vip_tip_text)));
        assertTrue(AppHost.texts(dialog).contains(main.getString(R.string.dialog_goto_buy)));
        dialog.findViewById(R.id.control_customize_dialog_button_ok).performClick();
        host.waitFor(SelectCourseActivity.class, 10000);
    }

    /**
     * The failure codes' other branches and the menu's invite item: 610 shows the engine's own text
     * with the open-membership button, leading to the membership screen; 619 (no minutes left) the
     * minutes text; 608 (can't connect) no dialog; a number without a user id is invited by SMS
     * with the share text.
     */
    @Test
    public void failureCodesAndInviteItem() {
        Pjsua pjsua = SuperphoneApplication.pjsua;
        Accounts.register(host);
        Accounts.waitRegistered(host);
        Activity main = host.top();

        String text = "开通会员后可继续拨打";
        Dialog dialog = failDuringCall(pjsua, 610,
                Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        assertTrue(AppHost.texts(dialog).toString(), AppHost.texts(dialog).contains(text));
        assertTrue(AppHost.texts(dialog).contains(main.getString(R.string.dialog_goto_open_lanzhan)));
        dialog.findViewById(R.id.control_customize_dialog_button_ok).performClick();
        host.waitFor(OpenVipActivity.class, 10000);
        host.back();
        host.waitFor(MainFragmentActivity.class, 5000);

        dialog = failDuringCall(pjsua, 619, "");
        assertTrue(AppHost.texts(dialog).contains(main.getString(R.string.direct_back_call_fail_tip_text)));
        dialog.findViewById(R.id.control_customize_dialog_button_cancel).performClick();
        host.pump(200);

        int shown = ShadowDialog.getShownDialogs().size();
        final VHuaCallingService service = callAndWaitRinging(pjsua);
        pjsua.onCallState(pjsua.accState.processingCallId, 608, 0, "");
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getLastStateCode() == 608;
            }
        }, 10000));
        assertTrue(host.top() instanceof CallingClientActivity);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);

        String number = CallSteps.newCallee();
        ShareCallHelper.showCallOptionsDialog(host.top(), "", number, "");
        host.pump(100);
        host.pick("邀请好友打免费电话");
        Intent sms = host.external.get(host.external.size() - 1);
        assertTrue(sms.toString(), sms.getDataString().endsWith(number));
    }

    private VHuaCallingService callAndWaitRinging(Pjsua pjsua) {
        CallSteps.dial(host, CallSteps.newCallee());
        host.waitFor(CallingClientActivity.class, 10000);
        final VHuaCallingService service = host.service(VHuaCallingService.class);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getLastStateCode() == 7;
            }
        }, 10000));
        return service;
    }

    /** Dials a number, lets it ring, has the engine report the code; returns the failure dialog. */
    private Dialog failDuringCall(Pjsua pjsua, int code, String detail) {
        final int shown = ShadowDialog.getShownDialogs().size();
        callAndWaitRinging(pjsua);
        pjsua.onCallState(pjsua.accState.processingCallId, code, 0, detail);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getShownDialogs().size() > shown && host.top() instanceof MainFragmentActivity;
            }
        }, 10000));
        return ShadowDialog.getLatestDialog();
    }
}
