/*
 * Supplies the list of SIP servers: a fresh list from ServerApi is parsed and its raw JSON cached
 * under voipList, a failed or empty fetch falls back to parsing that cache, and with no cache two
 * default TCP entries are built from randomly picked host names resolved by DNS, with fixed
 * addresses when resolution fails. fetchServerList always asks for size 1, and size is passed on
 * to the parser and decides TCP versus UDP in the defaults.
 */
package com.milenex.net;

import com.milenex.entity.SipServerInfo;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.SipServerParser;
import com.dorrerel.superphone.common.util.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SipServerProvider
{
    public List<SipServerInfo> fetchServerList()
    {
        ServerApi api = new ServerApi(SuperphoneApplication.getAppContext());
        HttpConfig config = api.getSipServer();
        if (config.retry && config.timeoutMs == 200)
        {
            String json = config.token;
            if (!StringUtils.isEmpty(json))
            {
                SipServerParser parser = new SipServerParser();
                // The JSON is cached only when it parses to at least one server, so a bad response
                // never replaces a usable cached list.
                List<SipServerInfo> infos = parser.parseSipServers(json, 1);
                if (infos != null && infos.size() > 0)
                {
                    PrefsStore ps = new PrefsStore(SuperphoneApplication.getAppContext());
                    ps.putString2("voipList", json);
                    return infos;
                }
            }
            return this.getCachedServers(1);
        }

        return this.getCachedServers(1);
    }

    public List<SipServerInfo> getCachedServers(int size)
    {
        PrefsStore ps = new PrefsStore(SuperphoneApplication.getAppContext());
        String json = ps.getString("voipList");
        if (StringUtils.isEmpty(json))
        {
            return this.buildDefaultServers(1);
        }

        SipServerParser parser = new SipServerParser();
        return parser.parseSipServers(json, size);
    }
    //默认数据
    public List<SipServerInfo> buildDefaultServers(int size)
    {
        List<SipServerInfo> infos = new ArrayList<>();
        String randomDomain = pickRandomHost();
        String host1 = resolveHostAddress(randomDomain);
        String randomDomain2 = pickRandomHost();
        String host2 = resolveHostAddress(randomDomain2);
        // An empty result from resolveHostAddress means the lookup failed, and each slot then gets
        // its own fixed fallback address. The two host picks are independent, so both may name the
        // same host.
        if (StringUtils.isEmpty(host1))
        {
            host1 = "203.0.113.10";
        }
        if (StringUtils.isEmpty(host2))
        {
            host2 = "203.0.113.11";
        }
        // Size 1 gives TCP entries and any other size UDP, both on port 5066.
        if (size == 1)
        {
            infos.add(new SipServerInfo(host1, "5066", "tcp", false));
            infos.add(new SipServerInfo(host2, "5066", "tcp", false));
        }
        else
        {
            infos.add(new SipServerInfo(host1, "5066", "udp", false));
            infos.add(new SipServerInfo(host2, "5066", "udp", false));
        }

        return infos;
    }

    public static String pickRandomHost()
    {
        String[] pool =
                {
                        "sip1.alpha.example", "sip2.alpha.example",
                        "sip1.bravo.example", "sip2.bravo.example",
                        "sip1.charlie.example", "sip2.charlie.example",
                        "sip1.delta.example", "sip2.delta.example",
                        "sip1.echo.example", "sip2.echo.example"
                };
        Random rand = new Random();
        int index = rand.nextInt(pool.length);
        return pool[index];
    }

    public static String resolveHostAddress(String host)
    {
        InetAddress address;
        try
        {
            // getByName performs a blocking DNS lookup, so this must not run on the Android main
            // thread; only UnknownHostException is caught and turned into an empty string.
            address = InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
            return "";
        }
        return address.getHostAddress();
    }

    public boolean hasCachedList()
    {
        PrefsStore ps = new PrefsStore(SuperphoneApplication.getAppContext());
        String json = ps.getString("voipList");
        // Only checks that a non-empty string is stored; it does not verify that it parses.
        return !StringUtils.isEmpty(json);
    }
}
