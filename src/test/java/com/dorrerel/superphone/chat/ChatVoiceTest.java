package com.dorrerel.superphone.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Environment;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Job 2: a voice message: hold to talk, the clip recorded from the microphone and encoded (ve01
 * codec stand-in), uploaded (message/upload.php) and sent as a "Sound" SIP message; the assistant's
 * voice message downloaded (message/geturl.php?mid=) and played.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceTest {
    private final ChatFlow flow = new ChatFlow();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        }
    };

    @Before
    public void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatFlow.microphone();
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void leave() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    @Test
    public void recordUploadDownloadAndPlay() throws Exception {
        ViewChatingActivity chat = flow.open();
        flow.host.click(R.id.view_chating_button_video);
        View talk = chat.findViewById(R.id.layout_down_sound_recording);
        assertTrue(AppHost.texts(chat).contains("按住 说话"));
        flow.hold(talk, 2000);
        // uploaded, then sent with the server's id of the clip
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MessageInfo m = flow.last();
                return m != null && m.getCommType() == 2 && m.getBody().length() > 0 && m.getState() == 2;
            }
        }));
        MessageInfo sent = flow.last();
        File clip = new File(sent.getM_localFileName());
        // 20 bytes of code for each 20 ms of sound: the length is the clip's duration in ms (the
        // two seconds held, and what a busy machine adds to the hold)
        long ms = Long.parseLong(sent.getM_fileLength());
        assertTrue("" + ms, ms > 1000 && ms < 4000);
        assertEquals(ms, clip.length());
        assertTrue(AppHost.texts(chat).contains(ms / 1000 + "\""));

        // the assistant answers with that clip: it is downloaded and can be played
        flow.incoming("Sound", sent.getBody());
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MessageInfo m = flow.last();
                return "receiver".equals(m.getMsgSendType()) && m.getState() == 1;
            }
        }));
        MessageInfo received = flow.last();
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(received.getM_localFileName()).toPath()));
        // the stored row keeps the downloaded file
        assertArrayEquals(Files.readAllBytes(clip.toPath()),
                Files.readAllBytes(new File(ChatFlow.dao().getLatestReceived().getM_localFileName()).toPath()));

        flow.row(flow.rows().size() - 1).findViewById(R.id.chating_item_sound_layout).performClick();
        final int pcm = (int) (clip.length() / 20 * 320);
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (played) {
                    return played.size() >= pcm;
                }
            }
        }));
        byte[] sound = played.toByteArray();
        assertEquals(pcm, sound.length);
        // the 440 Hz tone the microphone gave comes out again, not silence
        long energy = 0;
        for (int i = 0; i + 1 < sound.length; i += 2) {
            short s = (short) ((sound[i] & 0xff) | (sound[i + 1] << 8));
            energy += Math.abs(s);
        }
        assertTrue(energy / (sound.length / 2) > 1000);
    }

    @Test
    public void tooShortOrNoStorageSendsNothing() {
        ViewChatingActivity chat = flow.open();
        flow.host.click(R.id.view_chating_button_video);
        View talk = chat.findViewById(R.id.layout_down_sound_recording);
        // without external storage nothing is recorded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        flow.hold(talk, 1500);
        assertEquals("没有存储卡，无法录音", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // less than a second of sound is not sent: the next clip, long enough, is the only message
        flow.hold(talk, 200);
        flow.hold(talk, 1500);
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MessageInfo m = flow.last();
                return m != null && m.getCommType() == 2 && m.getState() == 2;
            }
        }));
        assertEquals(1, flow.rows().size());
        assertEquals(1, ChatFlow.dao().queryRange(0, 10).size());
    }
}
