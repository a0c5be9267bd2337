/*
 * Background job that logs in to the current server with the stored user id, token, country code
 * and username. It does nothing when no server is selected. It logs the attempt with the token
 * masked. It calls the login only when the user id, token, server IP and port are all non-empty.
 * The login's return code is only logged, never acted on.
 */
package com.milenex.audio;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;

class LoginTask implements Runnable
{
    LoginTask(SipManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {

        PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());

        if (SipManager.currentServer == null)
        {
            return;
        }

        // The token value itself is not written to the log; a non-empty token shows as ***.
        AppLogs.logWarning("pjsua",
                           "userid:"
                                   + store.getString("userid")
                                   + "---token:"
                                   + (StringUtils.isEmpty(store.getString("token")) ? "" : "***")
                                   + "---serverInfo:"
                                   + SipManager.currentServer.getSipIp()
                                   + ":"
                                   + SipManager.currentServer.getSipPort()
                                   + "---username:"
                                   + store.getString("username"));
        if (!StringUtils.isEmpty(store.getString("userid"))
                && !StringUtils.isEmpty(store.getString("token"))
                && !StringUtils.isEmpty(SipManager.currentServer.getSipIp())
                && !StringUtils.isEmpty(SipManager.currentServer.getSipPort()))
        {
            manager.deleteUserQuietly();
            // The deleteUserQuietly call above runs before each login call. The server is passed
            // as IP and port joined by a colon, and the account name as country code followed by
            // username, so code "44" with username "7000" gives "447000".
            int res =
                    manager.getPjsua().userLogin(store.getString("userid"),
                                                 store.getString("token"),
                                                 SipManager.currentServer.getSipIp()
                                                         + ":"
                                                         + SipManager.currentServer.getSipPort(),
                                                 store.getString("countryCode")
                                                         + store.getString("username"));
            // Logged codes: 0 as success, -3 as not initialized, -2 as bad parameters, -10 as a
            // repeated login call. Any other code falls to the empty default and is not logged.
            switch (res)
            {
                case 0:
                    AppLogs.logWarning("pjsua", "登陆成功\r\n");
                    break;

                case -3:
                    AppLogs.logWarning("pjsua", "PJSUA对象尚未初始化\r\n");
                    break;

                case -2:
                    AppLogs.logWarning("pjsua", "参数错误\r\n");
                    break;

                case -10:
                    AppLogs.logWarning("pjsua", "重复调用userLogin\r\n");
                    break;
                default:

            }
        }
    }

    final SipManager manager;
}
