package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.PhoneContactsProvider;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.dial.view.activity.InviteTipDialogActivity;
import com.dorrerel.superphone.dial.view.activity.ShareTipDialogActivity;
import com.dorrerel.superphone.more.view.PromotionDorreRelActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prompts to invite a contact and to share the app (InviteTipDialogActivity, ShareTipDialogActivity). */
@RunWith(RobolectricTestRunner.class)
public class InviteShareTipTest {
    private final AppHost host = new AppHost();

    /**
     * The third direct call to a phone-book contact who is no user asks to invite them by text
     * message; after a call coming in that lasts past the share time (300 s) the app asks to share
     * it, which opens the promotion page.
     */
    @Test
    public void thirdCallToContactInvitesAndLongCallAsksToShare() {
        PhoneContactsProvider.install();
        Accounts.register(host);
        Accounts.waitRegistered(host);
        String number = DialSteps.newNumber();
        DialSteps.waitIndexed(host, PhoneContactsProvider.add("韩梅梅", number), number);

        DialSteps.callAndHangUp(host, number);
        host.waitFor(MainFragmentActivity.class, 10000);
        DialSteps.callAndHangUp(host, number);
        host.waitFor(MainFragmentActivity.class, 10000);
        DialSteps.callAndHangUp(host, number);
        InviteTipDialogActivity invite = host.waitFor(InviteTipDialogActivity.class, 10000);
        assertTrue(AppHost.texts(invite).toString(), AppHost.texts(invite).contains(
                SuperphoneApplication.getAppContext().getString(R.string.format_invite_tip_text, number)));
        host.click(R.id.inviteButton);
        host.waitFor(MainFragmentActivity.class, 5000);
        Intent sms = host.external.get(host.external.size() - 1);
        assertEquals("smsto:" + number, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").length() > 0);

        String caller = DialSteps.newNumber();
        DialSteps.incomingCall("" + (900000 + System.nanoTime() % 100000), caller);
        host.waitFor(CallingClientActivity.class, 10000);
        host.click(R.id.answerButton);
        DialSteps.answeredSecondsAgo(host, DialSteps.waitState(host, 9), 301);
        host.click(R.id.hangupButton);
        host.waitFor(ShareTipDialogActivity.class, 10000);
        host.click(R.id.shareButton);
        host.waitFor(PromotionDorreRelActivity.class, 5000);
    }
}
