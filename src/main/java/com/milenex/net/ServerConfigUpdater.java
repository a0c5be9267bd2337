/*
 * Fetches the gk configuration through ServerApi and, when the response passes the retry/timeoutMs
 * check, parses its JSON into a ServerGkInfo and turns it into preference flags and broadcasts.
 * The theme, key sound, recommend and keyboard background counters are compared with the
 * ServerGkInfo parsed from the JSON saved by the previous run, and setNewFlag maps each numeric
 * type to its preference key. Upgrade info, the vip counter and the voip and experience_vip
 * strings come from the fresh data alone. The raw JSON is saved last, so the next call compares
 * against this one.
 */
package com.milenex.net;

import com.milenex.entity.ServerGkInfo;
import com.milenex.entity.UpgrateInfo;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerGkParser;
import com.dorrerel.superphone.common.util.StringUtils;

/**更新config的管理类
 **/
public class ServerConfigUpdater
{
    /**
     * Shared by updateServerConfig and setNewFlag; every flag written by this class goes through
     * this store.
     */
    PrefsStore prefs = new PrefsStore(SuperphoneApplication.getInstance());

    /**
     * 从gk中更新服务器配置
     */
    public void updateServerConfig()
    {
        ServerApi api = new ServerApi(SuperphoneApplication.getAppContext());
        HttpConfig config = api.getGkConfig();
        // Only a result with retry set and timeoutMs equal to 200 is processed; any other result
        // leaves every flag, cached string and the stored gk_info untouched.
        if (config.retry && config.timeoutMs == 200)
        {
            // The JSON body is carried in the token field of the returned HttpConfig.
            String json = config.token;
            // 解析json放置到实体的变量中去，保存在本地（更新逻辑就是对这些需要更新的配置信息进行操作）
            if (StringUtils.isEmpty(json))
            {
                return;
            }
            ServerGkParser parser = new ServerGkParser();
            ServerGkInfo gkInfo = parser.parseGkInfo(json);
            // Unparseable JSON stops here, before anything is saved, so the previous gk_info stays
            // the comparison baseline.
            if (gkInfo == null)
            {
                return;
            }

            UpgrateInfo upgrateInfo = gkInfo.getEntity();
            if (upgrateInfo != null)
            {
                // Upgrade values 1 and 2 both broadcast the info and set type 3; any other value
                // broadcasts nothing and leaves update_version_new as it was rather than clearing
                // it.
                if (upgrateInfo.getUpgrade() == 1 || upgrateInfo.getUpgrade() == 2)
                {
                    BroadcastSender.sendUpgradeInfo(upgrateInfo);
                    BroadcastSender.sendMoreVersionNew(true);
                    // new版本提示（保存至Prefs）
                    setNewFlag(3,true);
                }

            }

            if (loadCachedGkInfo() == null)
            {
                setNewFlag(1, true);
                setNewFlag(2, true);
            }
            else
            {
                // 和缓存的gk数据做对比（设置更新标记）
                ServerGkInfo gkinfo=loadCachedGkInfo();

                // Each of the four counters follows one rule: larger than the cached value sets
                // the flag true (theme, key sound and recommend also set individuation), equal
                // rewrites the flag's stored value, true when never stored, and smaller clears it.
                // E.g. server newtheme 3 against cached 2 gives theme_new true; 2 against 3 gives
                // false.
                if (gkInfo.getNewtheme()>gkinfo.getNewtheme()){
                    //主题New标记：服务器gk值比缓存数据大
                    setNewFlag(2, true);
                    prefs.putBoolean2("individuation", true);
                }else if (gkInfo.getNewtheme()==gkinfo.getNewtheme()){

                    if (prefs.getBooleanOrDefault("theme_new", true)){
                        setNewFlag(2,true);
                    }else {
                        setNewFlag(2,false);
                    }

                }else {
                    setNewFlag(2, false);
                }

                if (gkInfo.getNewmusic()>gkinfo.getNewmusic()){
                    //按键音New标记：服务器gk值比缓存数据大
                    setNewFlag(1, true);
                    prefs.putBoolean2("individuation", true);
                }else if (gkInfo.getNewmusic()==gkinfo.getNewmusic()){

                    if (prefs.getBooleanOrDefault("keysound_new", true)){
                        setNewFlag(1,true);
                    }else {
                        setNewFlag(1,false);
                    }

                }else {
                    setNewFlag(1, false);
                }

                if (gkInfo.getNewrecommend()>gkinfo.getNewrecommend()){
                    setNewFlag(4, true);
                    prefs.putBoolean2("individuation", true);
                }else if (gkInfo.getNewrecommend()==gkinfo.getNewrecommend()){

                    if (prefs.getBooleanOrDefault("recommend_new", true)){
                        setNewFlag(4,true);
                    }else {
                        setNewFlag(4,false);
                    }

                }else {
                    setNewFlag(4, false);
                }

                //键盘背景
                if (gkInfo.getNewkeybg()>gkinfo.getNewkeybg()){
                    setNewFlag(5, true);
                }else if (gkInfo.getNewkeybg()==gkinfo.getNewkeybg()){

                    if (prefs.getBooleanOrDefault("keyboard_new", true)){
                        setNewFlag(5,true);
                    }else {
                        setNewFlag(5,false);
                    }

                }else {
                    setNewFlag(5, false);
                }

            }

            //vip new其实是对比上次服务器设置的值和此次设置的值，int类型的
            int oldNewVip=prefs.getIntOrDefault("last_new_vip", 0);
            // Vip is compared with last_new_vip (0 when absent), not with the cached gk_info. E.g.
            // newvip 2 against 0 sets show_member_new, stores 2 and broadcasts type 4; a later run
            // with 2 again does nothing, and show_member_new is never cleared here.
            int newNewVip=gkInfo.getNewvip();
            if (newNewVip>oldNewVip){
                prefs.putBoolean2("show_member_new", true);
                prefs.putInt2("last_new_vip", newNewVip);
                // 需要显示new的标志
                BroadcastSender.sendMainActivityType(4);
            }
            // 其他设置信息
            String voip = gkInfo.getVoip();
            // voip and experience_vip are stored and broadcast on every processed response, even
            // when unchanged.
            prefs.putString2("voip", voip);
            BroadcastSender.sendVoipChanged();

            String expvip = gkInfo.getExperience_vip();
            prefs.putString2("experience_vip", expvip);
            BroadcastSender.sendExpVipChanged();
            // 将此次真实数据存储，下次再比较
            prefs.putString2("gk_info", json);
        }
    }

    /**
     * 载入缓存的服务器配置信息
     */
    public ServerGkInfo loadCachedGkInfo()
    {
        PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
        String json = prefs.getString("gk_info");
        if (!StringUtils.isEmpty(json))
        {
            ServerGkParser parser = new ServerGkParser();
            ServerGkInfo info = parser.parseGkInfo(json);
            if (info != null)
            {
                return info;
            }
        }

        // A missing or unparseable gk_info gives a fresh ServerGkInfo rather than null, so callers
        // always get an object to compare against.
        ServerGkInfo info=new ServerGkInfo();
        return info;
    }


    /**
     * 设置New标记
     */
    public void setNewFlag(int type, boolean flag)
    {
        AppLogs.logDefault("设置new标记："+type+"==="+flag);
        // Each type writes its key to exactly the given flag: 1 keysound_new, 2 theme_new, 3 both
        // update_version_new and more_about_new, 4 recommend_new, 5 keyboard_new; any other type
        // is only logged.
        if (type == 1)
        {
            if (flag)
            {
                prefs.putBoolean2("keysound_new", true);
            }else {
                prefs.putBoolean2("keysound_new", false);
            }
        }

        if (type == 2)
        {
            if (flag)
            {
                prefs.putBoolean2("theme_new", true);
            }else {
                prefs.putBoolean2("theme_new", false);
            }
        }

        if (type == 3)
        {
            if (flag)
            {
                prefs.putBoolean2("update_version_new", true);
                prefs.putBoolean2("more_about_new", true);
            }else {
                prefs.putBoolean2("update_version_new", false);
                prefs.putBoolean2("more_about_new", false);
            }
        }

        if (type == 4)
        {
            if (flag)
            {
                prefs.putBoolean2("recommend_new", true);
            }else {
                prefs.putBoolean2("recommend_new", false);
            }
        }

        if (type == 5)
        {
            if (flag)
            {
                prefs.putBoolean2("keyboard_new", true);
            }else {
                prefs.putBoolean2("keyboard_new", false);
            }
        }
    }

}
