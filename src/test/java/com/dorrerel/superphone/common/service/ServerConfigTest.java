package com.dorrerel.superphone.common.service;

import static com.dorrerel.superphone.more.AppUpdateTest.setConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmevik.dorrerel.sua.MyAudioMng;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.AudioConfigJsonParser;
import com.dorrerel.superphone.common.json.SipServerParser;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.entity.AudioConfig;
import com.milenex.entity.AudioConfigInfo;
import com.milenex.entity.SipServerInfo;
import com.milenex.net.ServerConfigUpdater;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The server and voice config, and the relay list handed to the engine. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private final AppHost host = new AppHost();

    private static PrefsStore prefs() {
        return new PrefsStore(SuperphoneApplication.getAppContext());
    }

    /** The server's operators set voice settings (before the app starts, which fetches them). */
    @BeforeClass
    public static void serverSetsVoiceSettings() throws Exception {
        // the speaker's echo tail and record gain (p6, p01), the earpiece's echo tail (p14) and its
        // stream type (p20)
        setConfig("p6", "64");
        setConfig("p01", "2");
        setConfig("p14", "32");
        setConfig("p20", "3");
    }

    @AfterClass
    public static void serverKeepsTheAppsVoiceSettings() throws Exception {
        setConfig("p6", "128");
        setConfig("p01", "1");
        setConfig("p14", "128");
        setConfig("p20", "0");
    }

    /**
     * The app's start fetches the client config (system/gkconfig.php: kept as gk_info, the VoIP
     * switch as voip, the voice settings of its adapter object as voice_adapter_new, which reach the
     * engine's audio settings) and the relay list (system/rtpserv.php: kept as rtp_list), which the
     * main screen hands to the engine (rtppUpdate, then the next update is due in 10 minutes).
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
        }, 20000));
        assertEquals(300, new ServerConfigUpdater().loadCachedGkInfo().getSharetime());
        final AudioConfig audio = MyAudioMng.audioConfig;
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return audio.getSpeakAECTailLen() == 64;
            }
        }, 20000));
        assertEquals(2f, audio.getSpeakRecordExtraAmp(), 0.001f);
        assertEquals(32, audio.getInsideAECTailLen());
        assertEquals(3, audio.getInsideAudioPlayStreamType());
        assertEquals(16000, audio.getAudioPlaySampleRate());
        assertEquals(1f, audio.getInsidePlayExtraAmp(), 0.001f);
    }

    /**
     * A voice adapter value missing stops the reading there, so the later settings get the
     * parser's zeros; rates outside the accepted list are ignored. The SIP server list puts tcp
     * servers first (the last read first), drops the others when tcp is asked for, and is empty for
     * an error answer.
     */
    @Test
    public void voiceAdapterAndSipServerListRules() {
        AudioConfigInfo read = new AudioConfigJsonParser().parseAudioConfig(
                "{\"p1\":12000,\"p2\":8000,\"p3\":1,\"p4\":7,\"p6\":64}");
        assertEquals(7, read.getP4());
        assertEquals(0, read.getP6());
        AudioConfig audio = new AudioConfig();
        audio.setAudioRecordSampleRate(read.getP1());
        audio.setAudioPlaySampleRate(read.getP2());
        assertEquals(16000, audio.getAudioRecordSampleRate());
        assertEquals(8000, audio.getAudioPlaySampleRate());
        sipServerListRules();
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
