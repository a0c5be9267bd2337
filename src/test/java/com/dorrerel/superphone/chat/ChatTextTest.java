package com.dorrerel.superphone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 1: chatting with the assistant in text, and the push path its replies come in by. */
@RunWith(RobolectricTestRunner.class)
public class ChatTextTest {
    private final ChatFlow flow = new ChatFlow();

    @Test
    public void sendAndReceiveText() throws Exception {
        final ViewChatingActivity chat = flow.open();
        EditText input = (EditText) chat.findViewById(R.id.view_chating_edit_input);
        input.setText("你好，小秘书");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_chating_button_send).getVisibility());
        flow.host.click(R.id.view_chating_button_send);
        assertEquals("", input.getText().toString());
        // sent as a SIP MESSAGE through the engine, which reports it delivered (status 200)
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MessageInfo m = flow.last();
                return m != null && "你好，小秘书".equals(m.getBody()) && m.getState() == 2;
            }
        }));
        MessageInfo stored = ChatFlow.dao().queryRange(0, 10).get(0);
        assertEquals("send", stored.getMsgSendType());
        // the delivery is stored as the message's ack
        assertEquals(2, stored.getAck());

        flow.incoming("Text", "亲，有什么可以帮您？");
        flow.waitText(chat, "亲，有什么可以帮您？");
        MessageInfo reply = ChatFlow.dao().getLatestReceived();
        assertEquals("亲，有什么可以帮您？", reply.getBody());
        assertEquals(1, reply.getAck());

        // the conversation is there when the chat is opened again
        flow.host.click(R.id.leftButton);
        ViewChatingActivity again = flow.reopen();
        List<String> texts = AppHost.texts(again);
        assertTrue(texts.indexOf("你好，小秘书") >= 0 && texts.indexOf("你好，小秘书") < texts.indexOf("亲，有什么可以帮您？"));

        // a message with '<' and '&' in it is shown as typed
        ((EditText) again.findViewById(R.id.view_chating_edit_input)).setText("1<2 & 3");
        flow.host.click(R.id.view_chating_button_send);
        flow.waitText(again, "1<2 & 3");
    }

    @Test
    public void inputIsCappedAt400BytesAndEmptyInputSendsNothing() {
        ViewChatingActivity chat = flow.open();
        EditText input = (EditText) chat.findViewById(R.id.view_chating_edit_input);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            text.append('话');
        }
        // pasted at the cursor
        input.requestFocus();
        input.getText().insert(input.getSelectionStart(), text);
        // GB18030 gives two bytes a character: 200 of them are kept
        assertEquals(200, input.getText().length());
        // set in whole, leaving the cursor at the start: cut the same way
        input.setText(text);
        assertEquals(200, input.getText().length());
        input.setText("");
        assertEquals(View.GONE, chat.findViewById(R.id.view_chating_button_send).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_chating_button_add).getVisibility());
        chat.findViewById(R.id.view_chating_button_send).performClick();
        // the next message typed is the only one sent
        input.setText("好");
        flow.host.click(R.id.view_chating_button_send);
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.last() != null && flow.last().getState() == 2;
            }
        }));
        assertEquals(1, flow.rows().size());
        assertEquals(1, ChatFlow.dao().queryRange(0, 10).size());
    }

    @Test
    public void replyWhileTheChatIsClosedMarksTheContactsTab() throws Exception {
        flow.open();
        flow.host.click(R.id.leftButton);
        final View tab = flow.host.top().findViewById(R.id.tab_contact);
        assertFalse(ChatFlow.hasBadge(tab));
        flow.incoming("Text", "您的会员将于明天到期");
        assertTrue(flow.host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatFlow.hasBadge(tab);
            }
        }, 5000));
        assertEquals(1, AppState.unreadCount);
        // stored unread: no read receipt went to the assistant
        assertEquals(0, ChatFlow.dao().getLatestReceived().getAck());

        // opening the chat shows it and clears the count
        ViewChatingActivity chat = flow.reopen();
        assertTrue(AppHost.texts(chat).contains("您的会员将于明天到期"));
        assertEquals(0, AppState.unreadCount);
    }

    @Test
    public void readReceiptsAreStoredAndBadPayloadsIgnored() throws Exception {
        final ViewChatingActivity chat = flow.open();
        ((EditText) chat.findViewById(R.id.view_chating_edit_input)).setText("在吗");
        flow.host.click(R.id.view_chating_button_send);
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.last() != null && flow.last().getState() == 2;
            }
        }));
        final String sentId = flow.last().getMsgID();

        // not Base64 JSON, a ClientMsg without its fields, an unknown command: nothing is shown
        flow.deliver("not a message");
        flow.deliver("{\"cmd\":\"ClientMsg\"}");
        flow.deliver("{\"cmd\":\"Other\",\"MsgID\":\"x1\"}");
        // the assistant has read the message
        JSONObject read = new JSONObject();
        read.put("cmd", "ReadMsg");
        read.put("MsgID", "8000" + System.nanoTime());
        read.put("ReadID", sentId);
        flow.deliver(read.toString());
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.last().getAck() == 1;
            }
        }));
        List<MessageInfo> stored = ChatFlow.dao().queryRange(0, 10);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getAck());
        assertEquals(1, flow.rows().size());
        assertFalse(AppHost.texts(chat).contains("not a message"));
    }
}
