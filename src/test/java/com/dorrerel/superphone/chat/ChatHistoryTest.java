/*
 * Tests the chat screen's stored history and the assistant's image-text messages under
 * Robolectric. Messages are seeded straight into the DAO, the chat is opened through ChatFlow, and
 * the screen is then driven through its list, long-click menus and header button. Each check
 * compares the rows on screen (bodies) with what the DAO holds afterwards. The first test depends
 * on order: each step works on the rows that the step before it left.
 */
package com.dorrerel.superphone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.common.app.WebViewActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 4: the conversation's history (older pages, resend, copy, delete, clear all) and the
 * assistant's image-text (promotion) messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
    /**
     * Each test gets a new instance and so a new ChatFlow, which holds the host and the list
     * helpers used below.
     */
    private final ChatFlow flow = new ChatFlow();

    @Test
    public void olderPagesCopyDeleteResendAndClearAll() throws Exception {
        Accounts.register(flow.host);
        // the resend below goes out once the app has registered the user with the SIP server
        Accounts.waitRegistered(flow.host);
        // 25 messages of earlier days, stored as the chat stores them; the newest one failed to send
        MessageInfoDao dao = ChatFlow.dao();
        // Message i is stamped start + i minutes, so i = 24 is the newest, one minute before now.
        long start = System.currentTimeMillis() - 25 * 60000L;
        for (int i = 0; i < 25; i++) {
            MessageInfo m = new MessageInfo();
            m.setMsgID("h" + i + "-" + start);
            m.setBody("第" + i + "条");
            m.setCreateTime(String.valueOf(start + i * 60000L));
            m.setCommType(0);
            m.setUserid("8000");
            m.setShowName("");
            m.setM_localFileName("");
            m.setM_fileLength("0");
            // Even i are sent and odd i are received, so 第23条 is a reply and the failed 第24条 is
            // one of ours.
            m.setMsgSendType(i % 2 == 0 ? "send" : "receiver");
            // State 4 is the failed mark the resend step clears, and 2 is the delivered state it
            // waits for.
            m.setState(i == 24 ? 4 : 2);
            dao.insert(m);
        }
        final ViewChatingActivity chat = flow.openFromContacts();
        // Only the newest 10 are shown at first: bodies(15, 25) gives 第15条 to 第24条.
        assertEquals(bodies(15, 25), bodies());

        // pulling the list down at its top loads the page before
        pull();
        // Rows grow 10, then 20, then 25, so each pull loads up to 10 older messages, and the last
        // page holds the remaining 5.
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.rows().size() == 20;
            }
        }));
        assertEquals(bodies(5, 25), bodies());
        pull();
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.rows().size() == 25;
            }
        }));
        assertEquals(bodies(0, 25), bodies());

        // copy a reply
        flow.row(23).performLongClick();
        assertEquals(Arrays.asList("复制", "删除"), AppHost.menuItems().subList(0, 2));
        flow.host.pick("复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第23条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // delete one
        flow.row(22).performLongClick();
        flow.host.pick("删除");
        assertFalse(bodies().contains("第22条"));
        // A range of 30 is larger than the 25 seeded, so the query returns every stored message.
        assertEquals(24, dao.queryRange(0, 30).size());

        // resend the failed one: the engine takes it this time
        flow.row(23).performLongClick();
        // After row 22 is deleted, 第24条 moves from index 24 to 23, and its failed state offers
        // resend in place of copy.
        assertEquals(Arrays.asList("重新发送", "删除"), AppHost.menuItems().subList(0, 2));
        flow.host.pick("重新发送");
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.last().getState() == 2;
            }
        }));
        assertEquals("第24条", flow.last().getBody());
        // Range (0, 1) yields the newest stored message; ack 2 records that the engine reported it
        // delivered.
        assertEquals(2, dao.queryRange(0, 1).get(0).getAck());

        // clear all
        flow.host.click(R.id.rightImage);
        flow.host.pick("清空聊天记录");
        assertTrue(flow.rows().isEmpty());
        assertTrue(dao.queryRange(0, 30).isEmpty());
        assertFalse(AppHost.texts(chat).contains("第0条"));
    }

    /** Adjacent messages of two days each show their day's date header. */
    @Test
    public void aNewDayGetsItsDateHeader() throws Exception {
        Accounts.register(flow.host);
        // The two times are 9 hours apart across a local midnight (GregorianCalendar uses the
        // default time zone), so each falls on its own day.
        long[] times = {new GregorianCalendar(2024, Calendar.MARCH, 10, 23, 0).getTimeInMillis(),
                new GregorianCalendar(2024, Calendar.MARCH, 11, 8, 0).getTimeInMillis()};
        for (int i = 0; i < times.length; i++) {
            MessageInfo m = new MessageInfo();
            m.setMsgID("d" + i + "-" + times[i]);
            m.setBody("第" + i + "天");
            m.setCreateTime(String.valueOf(times[i]));
            m.setCommType(0);
            m.setUserid("8000");
            m.setShowName("");
            m.setM_localFileName("");
            m.setM_fileLength("0");
            m.setMsgSendType("send");
            m.setState(2);
            ChatFlow.dao().insert(m);
        }
        ViewChatingActivity chat = flow.openFromContacts();
        flow.waitText(chat, "第1天");
        List<String> texts = AppHost.texts(chat);
        // The list of texts is the failure message, so a wrong header format shows what was
        // rendered.
        assertTrue(texts.toString(), texts.contains("2024年03月10日 星期日") && texts.contains("2024年03月11日 星期一"));
    }

    @Test
    public void promotionMessagesOpenTheirLink() throws Exception {
        final ViewChatingActivity chat = flow.open();
        JSONObject web = new JSONObject();
        web.put("title", "开通会员送通话时长");
        web.put("img_url", "http://cba.beta.example/promo.png");
        web.put("go_url", "http://cba.beta.example/promo.html");
        flow.incoming("ImageText", web.toString());
        flow.waitText(chat, "开通会员送通话时长");
        // Image-text messages are stored with comm type 3, apart from plain text (0).
        assertEquals(3, flow.last().getCommType());
        // a web link opens in the app's web view
        flow.row(0).findViewById(R.id.chat_body_layout).performClick();
        WebViewActivity page = flow.host.waitFor(WebViewActivity.class, 5000);
        assertEquals("http://cba.beta.example/promo.html", page.getIntent().getStringExtra("url"));
        flow.host.back();
        flow.host.waitFor(ViewChatingActivity.class, 5000);

        // an app link opens that screen of the app
        JSONObject app = new JSONObject();
        app.put("title", "意见反馈有奖");
        app.put("img_url", "http://cba.beta.example/feedback.png");
        app.put("go_url", "ui://gd_yhyjfk");
        flow.incoming("ImageText", app.toString());
        flow.waitText(chat, "意见反馈有奖");
        flow.row(1).findViewById(R.id.chat_body_layout).performClick();
        // Printing the list of shown screens on failure tells which activity opened instead.
        assertTrue(flow.host.shown.toString(), flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "FeedbackActivity".equals(flow.host.top().getClass().getSimpleName());
            }
        }));
    }

    /**
     * Bodies in row order, as the list adapter holds them.
     */
    private List<String> bodies() {
        List<String> out = new java.util.ArrayList<String>();
        for (MessageInfo m : flow.rows()) {
            out.add(m.getBody());
        }
        return out;
    }

    /**
     * Half-open range: from is included and to is not, matching the seeded bodies 第from条 to
     * 第(to-1)条.
     */
    private static List<String> bodies(int from, int to) {
        List<String> out = new java.util.ArrayList<String>();
        for (int i = from; i < to; i++) {
            out.add("第" + i + "条");
        }
        return out;
    }

    /** Drags the message list down from its top, as a user pulls for older messages. */
    private void pull() {
        ListView list = flow.list();
        // Scrolling to the first row first makes the drag begin at the list's top, and pumping
        // lets the layout settle.
        list.setSelection(0);
        flow.host.pump(200);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The finger goes down 20 px from the top, moves 20 px per 20 ms for 10 steps, and lifts
        // at y = 220, making a 200 px downward drag over 220 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 20 + i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 220, 0));
        // The pump gives the older-page load time to run before the caller starts polling the
        // rows.
        flow.host.pump(600);
    }
}
