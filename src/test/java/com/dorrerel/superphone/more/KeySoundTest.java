package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.more.view.KeySoundSettingActivity;
import com.dorrerel.superphone.more.view.member.OpenMemberActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Job 3: a key-sound pack the server offers is downloaded, unpacked and used; the classic sound
 * comes back; a members-only pack sends a free user to the membership page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class KeySoundTest {
    private final AppHost host = new AppHost();

    @Test
    public void packFromTheServerIsDownloadedAndUsed() {
        MoreFlow.openMoreTab(host);
        MoreFlow.openSettings(host);
        host.click(R.id.rl_setting_key_sound_layout);
        KeySoundSettingActivity screen = host.waitFor(KeySoundSettingActivity.class, 5000);
        final ListView list = (ListView) screen.findViewById(R.id.skill_keybord_sound_list);
        assertTrue("the server's pack is listed", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 5;
            }
        }, 10000));
        ResourceInfo pack = (ResourceInfo) list.getAdapter().getItem(3);
        assertEquals("清脆按键音", pack.getResourceName());

        ResourceInfo membersOnly = (ResourceInfo) list.getAdapter().getItem(4);
        assertEquals("会员按键音", membersOnly.getResourceName());

        tap(list, 4);
        assertTrue(MoreFlow.withText(MoreFlow.dialog(host).getWindow().getDecorView(), "开通会员后才能使用该按键音") != null);
        assertEquals(0, currentSound());
        MoreFlow.answer(host, R.id.control_customize_dialog_button_cancel);
        host.waitFor(OpenMemberActivity.class, 5000).finish();
        host.waitFor(KeySoundSettingActivity.class, 5000);

        tap(list, 3);
        assertTrue("the pack is in use", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return currentSound() == 1;
            }
        }, 10000));
        assertTrue(new File(AppDirs.keyboardSoundDir + "1/k_0.ogg").isFile());
        host.top().finish();
        CommonSettingActivity settings = host.waitFor(CommonSettingActivity.class, 5000);
        assertEquals("清脆按键音", MoreTabTest.text(settings, R.id.tv_key_sound_preview));

        host.click(R.id.rl_setting_key_sound_layout);
        screen = host.waitFor(KeySoundSettingActivity.class, 5000);
        tap((ListView) screen.findViewById(R.id.skill_keybord_sound_list), 2);
        assertTrue("the classic sound is back", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return currentSound() == 0;
            }
        }, 10000));
        host.top().finish();
        settings = host.waitFor(CommonSettingActivity.class, 5000);
        assertEquals("经典按键音", MoreTabTest.text(settings, R.id.tv_key_sound_preview));
    }

    private void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.pump(300);
    }

    private static int currentSound() {
        return new PrefsStore(RuntimeEnvironment.getApplication()).getInt("currentKeyboardSound");
    }
}
