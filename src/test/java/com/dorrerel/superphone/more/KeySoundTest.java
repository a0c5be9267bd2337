/*
 * Puts a key-sound pack in use by writing currentKeyboardSound = 1 straight into the preferences.
 * It then opens the key-sound screen, taps the classic entry and waits for the preference to fall
 * back to 0. Closing the screen must leave settings naming the classic sound. The write comes
 * after the more tab opens but before settings, so the screens open with the pack already chosen.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.more.view.KeySoundSettingActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Job 3: the key-sound screen offers the classic sound, which replaces a pack in use. (The range of
 * resource types under which the screen lists the server's packs is blank in its code, so it lists
 * none of them.)
 */
@RunWith(RobolectricTestRunner.class)
public class KeySoundTest {
    private final AppHost host = new AppHost();

    @Test
    public void classicSoundReplacesThePackInUse() {
        MoreFlow.openMoreTab(host);
        new PrefsStore(RuntimeEnvironment.getApplication()).putInt("currentKeyboardSound", 1);
        MoreFlow.openSettings(host);
        host.click(R.id.rl_setting_key_sound_layout);
        KeySoundSettingActivity screen = host.waitFor(KeySoundSettingActivity.class, 5000);
        ListView list = (ListView) screen.findViewById(R.id.skill_keybord_sound_list);
        // Three rows are expected, none of them a server pack.
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the classic sound in this list.
        tap(list, 2);
        assertTrue("the classic sound is back", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return currentSound() == 0;
            }
        }, 10000));
        // Closing the key-sound screen returns to settings, where the preview label must name the
        // classic sound.
        host.top().finish();
        CommonSettingActivity settings = host.waitFor(CommonSettingActivity.class, 5000);
        assertEquals("经典按键音", MoreTabTest.text(settings, R.id.tv_key_sound_preview));
    }

    private void tap(ListView list, int position) {
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.pump(300);
    }

    /**
     * Reads the stored choice straight from the preferences; 0 is the classic sound.
     */
    private static int currentSound() {
        return new PrefsStore(RuntimeEnvironment.getApplication()).getInt("currentKeyboardSound");
    }
}
