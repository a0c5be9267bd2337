package com.dorrerel.superphone.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmevik.dorrerel.sua.MyAudioMng;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.SipServerParser;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.audio.SipManager;
import com.milenex.entity.AudioConfig;
import com.milenex.entity.SipServerInfo;
import com.milenex.net.ServerConfigUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 3 of issue 7: the server and voice config, and the relay list handed to the engine. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private final AppHost host = new AppHost();

    private static PrefsStore prefs() {
        return new PrefsStore(SuperphoneApplication.getAppContext());
    }

    /**
     * The app's start fetches the client config (system/gkconfig.php: kept as gk_info, the VoIP
     * switch as voip) and the relay list (system/rtpserv.php: kept as rtp_list), which the main
     * screen hands to the engine (rtppUpdate, then the next update is due in 10 minutes).
     */
    @Test
    public void startFetchesConfigAndRelayListForEngine() {
        final long start = System.currentTimeMillis();
        Accounts.register(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs().getString("gk_info").length() > 0 && "1".equals(prefs().getString("voip"))
                        && "127.0.0.1:5070".equals(prefs().getString("rtp_list"))
                        && prefs().getLong("next_time_to_update_rtp") > start + 9 * 60 * 1000;
            }
        }, 10000));
        assertEquals(300, new ServerConfigUpdater().loadCachedGkInfo().getSharetime());
    }

    /**
     * Voice adapter values (voice_adapter_new, p1..p20) reach the engine's audio settings in order,
     * p9/p10 and p17/p18 as fractions; a missing key stops the reading there, so the later settings
     * get the parser's zeros; rates outside the accepted list are ignored. The SIP server list puts tcp
     * servers first (the last read first), drops the others when tcp is asked for, and is empty
     * for an error answer.
     */
    @Test
    public void voiceAdapterAndSipServerListRules() {
        AudioConfig appConfig = MyAudioMng.audioConfig;
        MyAudioMng.audioConfig = new AudioConfig();
        try {
            voiceAdapterRules(MyAudioMng.audioConfig);
        } finally {
            MyAudioMng.audioConfig = appConfig;
        }
        sipServerListRules();
    }

    private void voiceAdapterRules(AudioConfig audio) {
        prefs().putString("voice_adapter_new", "{\"p1\":16000,\"p2\":8000,\"p3\":2,\"p4\":7,\"p5\":1,\"p6\":64,"
                + "\"p7\":1,\"p8\":0,\"p9\":1.5,\"p10\":2.25,\"p11\":3,\"p12\":1,\"p13\":0,\"p14\":32,\"p15\":0,"
                + "\"p16\":1,\"p17\":0.5,\"p18\":0.75,\"p19\":3,\"p20\":0}");
        SipManager.getInstance().loadAudioConfig();
        assertEquals(16000, audio.getAudioRecordSampleRate());
        assertEquals(8000, audio.getAudioPlaySampleRate());
        assertEquals(2, audio.getSpeakAudioModeConfType());
        assertEquals(64, audio.getSpeakAECTailLen());
        assertEquals(1.5f, audio.getSpeakPlayExtraAmp(), 0.001f);
        assertEquals(2.25f, audio.getSpeakRecordExtraAmp(), 0.001f);
        assertEquals(32, audio.getInsideAECTailLen());
        assertEquals(0.5f, audio.getInsidePlayExtraAmp(), 0.001f);
        assertEquals(0.75f, audio.getInsideRecordExtraAmp(), 0.001f);
        assertEquals(3, audio.getSpeakAudioPlayStreamType());
        assertEquals(0, audio.getInsideAudioPlayStreamType());

        prefs().putString("voice_adapter_new", "{\"p1\":12000,\"p2\":16000,\"p3\":1,\"p4\":7,\"p6\":128}");
        SipManager.getInstance().loadAudioConfig();
        assertEquals(16000, audio.getAudioRecordSampleRate());
        assertEquals(16000, audio.getAudioPlaySampleRate());
        assertEquals(1, audio.getSpeakAudioModeConfType());
        assertEquals(0, audio.getSpeakAECTailLen());
    }

    private void sipServerListRules() {
        String servers = "{\"errno\":0,\"voip\":[{\"ip\":\"\",\"port\":\"5060\",\"type\":\"udp\"}],"
                + "\"server\":[{\"ip\":\"\",\"port\":\"5066\",\"type\":\"tcp\"},{\"ip\":\"\",\"port\":\"5067\",\"type\":\"udp\"},"
                + "{\"ip\":\"\",\"port\":\"5068\",\"type\":\"tcp\"}]}";
        List<SipServerInfo> tcp = new SipServerParser().parseSipServers(servers, 1);
        assertEquals(3, tcp.size());
        assertEquals("5068", tcp.get(0).getSipPort());
        assertEquals("5066", tcp.get(1).getSipPort());
        assertEquals("5060", tcp.get(2).getSipPort());
        assertEquals(4, new SipServerParser().parseSipServers(servers, 0).size());
        assertEquals(0, new SipServerParser().parseSipServers(servers.replace("\"errno\":0", "\"errno\":1"), 0).size());
    }
}
