/*
 * Receives callbacks from the call stack and turns them into shared static state on SipManager
 * (connecting, loginState, ready, countdown) and into app-wide broadcasts through BroadcastSender.
 * Registration results drive login state and server failover. Call-state events update the ready
 * flag, the countdown and the cached member privileges. Message receipts are handed back to the
 * owning manager. Every callback returns false.
 */
package com.milenex.audio;

import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.Base64Util;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.calmevik.dorrerel.sua.pjsuaCallBack;
import com.milenex.net.CallStarter;

class CallEventListener implements pjsuaCallBack
{
    CallEventListener(SipManager manager)
    {
        this.manager = manager;
    }

    /**
     * The connecting flag is cleared for any result code before the code is mapped: 200 sets
     * loginState to 1, and 401 sets it to -1 and broadcasts a request for web login. Any unlisted
     * code changes nothing else.
     */
    @Override
    public boolean onRegisterStateNotify(int w_nState)
    {
        SipManager.connecting = false;
        switch (w_nState)
        {
            // 登录成功
            case 200:
                SipManager.loginState = 1;
                break;

            // 用户名或者密码输入错误
            case 401:
                SipManager.loginState = -1;
                BroadcastSender.sendLoginWeb();
                break;

            // 连接主服务器失败
            case 408:
            case 503:
                // Both codes fail over to another server only when a network is available; when
                // offline, loginState is left as it was and no switch is attempted.
                if (NetworkUtil.isNetworkAvailable())
                {
                    SipManager.loginState = -1;
                    manager.switchServer();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onMessageRecieved(String SendContacts, String Callids, String MessageText,
                                     String ext)
    {
        BroadcastSender.sendSipMessageText(MessageText);
        return false;
    }

    @Override
    public boolean onIncomingCallNotify(String bcallername, String username, String phone,
                                        String callid, String ext)
    {
        // Marks the manager ready, broadcasts a close of the current call screen, then starts a
        // new call screen on the application instance with the caller's details.
        SipManager.ready = true;
        BroadcastSender.sendCallActivityClose();
        new CallStarter().startCall(SuperphoneApplication.getInstance(), bcallername, true, username,
                                    phone, 0);
        return false;
    }

    @Override
    public boolean onCallStateNotify(int state, String details)
    {
        try
        {
            // Any state other than 9 clears the ready flag that an incoming call sets.
            if (state != 9)
            {
                SipManager.ready = false;
            }
            if (state == 61)
            {
                SipManager.countdown += 15;
            }
            // Only state 610 leaves the countdown running, and its details are stored, decoded, as
            // the shared search text; every other state stops the countdown.
            if (state == 610)
            {
                AppState.searchText = Base64Util.decode(details, 2);
            }
            else
            {
                SipManager.stopCountdown();
            }

            // 通话过程中返回的状态信息
            if (StringUtils.isEmpty(details))
            {
                BroadcastSender.sendCallState(state);
            }
            else
            {
                // Non-empty details are treated as encoded member-privilege data. vip stays -1
                // unless decoding, parsing and the integer conversion all succeed: a privilege
                // whose vip is "3" gives sendCallStateVip(state, 3) plus a VIP-updated broadcast,
                // while undecodable details give (state, -1) and no update.
                MemberPrivilege privilege = null;
                int vip = -1;
                try
                {
                    String vipDetail = Base64Util.decode(details, 2);
                    if (!StringUtils.isEmpty(vipDetail))
                    {
                        ServerDataParser parser = new ServerDataParser();
                        privilege = parser.parseMemberPrivilege(vipDetail);
                        if (privilege != null)
                        {
                            // 缓存级别
                            MemberPrivilegeStore store =
                                    new MemberPrivilegeStore(SuperphoneApplication
                                            .getAppContext());
                            // The privilege is cached before its vip is parsed. A non-numeric vip
                            // therefore still leaves the saved privilege in place and still
                            // triggers the update broadcast, with vip -1.
                            store.savePrivilege(privilege);
                            vip = Integer.parseInt(privilege.getVip());
                        }
                    }
                }
                catch (Exception e)
                {
                    // do nothing;
                }
                BroadcastSender.sendCallStateVip(state, vip);
                if (privilege != null)
                {
                    BroadcastSender.sendVipInfoUpdated();
                }
            }
        }
        catch (Exception e)
        {
            // do nothing;
        }

        return false;
    }

    @Override
    public boolean onLog(int arg0, String arg1)
    {
        return false;
    }

    @Override
    public boolean onMessageStatus(String callid, String MessageText, String ext, int type,
                                   int status)
    {
        // 短信接收回执
        if (8001 == status)
        {
            // Only status 8001 receipts reach the manager; all other statuses are dropped.
            manager.handleClientMsg(callid, MessageText, ext, type, status);
        }
        return false;
    }

    @Override
    public boolean onCallBpsNotify(float arg0)
    {
        return false;
    }

    @Override
    public boolean onCallNetworkDataSendAndReceive(int arg0, int arg1)
    {
        // Only the second counter is broadcast as bytes received; the first is ignored.
        BroadcastSender.sendBytesReceived(arg1);
        return false;
    }

    @Override
    public boolean onMakecallReturn(int arg0)
    {
        return false;
    }
    
    @Override
    public boolean onNetStateReportDuringCall(int netQulity)
    {
        BroadcastSender.sendCallNetState(netQulity);
        return false;
    }

    @Override
    public boolean onTalkingID(String TalkingID)
    {
        return false;
    }

    /**
     * Owner used for server failover and for handling message receipts.
     */
    final SipManager manager;
}
