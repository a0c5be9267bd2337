package com.dorrerel.superphone.chat;

import android.media.AudioRecord;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevik.dorrerel.sua.Pjsua;
import com.milenex.audio.SipManager;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The chat with the assistant as a user reaches it: a new number registered through the app, the
 * contacts tab, "问问小秘书". The assistant's side is played through the SIP engine's own entry for
 * an incoming SIP MESSAGE (Pjsua.onPager), as the engine would hand it in.
 */
final class ChatFlow {
    final AppHost host = new AppHost();
    ViewChatingActivity chat;

    /** Registers a new number, opens the contacts tab and taps "问问小秘书" (ask the assistant). */
    ViewChatingActivity open() {
        Accounts.register(host);
        // a message goes out once the app has registered the new user with the SIP server
        Accounts.waitRegistered(host);
        return openFromContacts();
    }

    /** From the main screen: the contacts tab, then "问问小秘书". */
    ViewChatingActivity openFromContacts() {
        host.click(R.id.tab_contact);
        waitText(host.top(), "问问小秘书");
        return reopen();
    }

    /**
     * Taps "问问小秘书" on the contacts tab (a new user's address book is empty: the tab offers the
     * assistant there, in place of the assistant's row).
     */
    ViewChatingActivity reopen() {
        View ask = host.top().findViewById(R.id.no_contacts_help_text2);
        if (!ask.isShown()) {
            throw new AssertionError("问问小秘书 is not shown");
        }
        ask.performClick();
        chat = host.waitFor(ViewChatingActivity.class, 5000);
        return chat;
    }

    /** The assistant sends a SIP MESSAGE to this user (Base64 of the JSON the app reads). */
    void incoming(String type, String message) throws Exception {
        JSONObject json = new JSONObject();
        json.put("cmd", "ClientMsg");
        json.put("MsgType", type);
        json.put("MsgID", "8000" + System.nanoTime());
        json.put("Message", message);
        json.put("filelength", "0");
        deliver(json.toString());
    }

    /**
     * Hands a SIP MESSAGE body in through the engine: the app's pjsua callback (CallEventListener)
     * takes the message text from the third argument of onMessageRecieved.
     */
    void deliver(String plainBody) throws Exception {
        String body = Base64.encodeToString(plainBody.getBytes("UTF-8"), Base64.NO_WRAP);
        Pjsua pjsua = SipManager.getInstance().getPjsua();
        pjsua.onPager("sip:8000", "sip:" + userId(), body, "");
    }

    static String userId() {
        return new PrefsStore(RuntimeEnvironment.getApplication()).getString("userid");
    }

    /** The logged-in user's stored messages (the app's own table). */
    static MessageInfoDao dao() {
        String username = new PrefsStore(RuntimeEnvironment.getApplication()).getString("username");
        return new MessageInfoDao(DatabaseManager.getInstance().getDatabase(username), RuntimeEnvironment.getApplication());
    }

    ListView list() {
        return (ListView) chat.findViewById(R.id.lv_message_list);
    }

    /** The messages the chat screen lists, oldest first. */
    List<MessageInfo> rows() {
        ListAdapter adapter = list().getAdapter();
        List<MessageInfo> out = new ArrayList<MessageInfo>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add((MessageInfo) adapter.getItem(i));
        }
        return out;
    }

    MessageInfo last() {
        List<MessageInfo> rows = rows();
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** The row view the list shows for this position (scrolled into view). */
    View row(int position) {
        ListView list = list();
        list.setSelection(position);
        host.pump(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    boolean until(Callable<Boolean> condition) {
        return host.until(condition, 10000);
    }

    /** Runs the app until the activity shows this text (or fails, telling what it shows). */
    void waitText(final android.app.Activity activity, final String text) {
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(activity).contains(text);
            }
        }, 10000)) {
            throw new AssertionError("expected " + text + " on " + activity.getClass().getSimpleName() + ", which shows "
                    + AppHost.texts(activity));
        }
    }

    /** Whether a bottom tab shows its red dot (the badge BadgeRadioButton draws right of its middle). */
    static boolean hasBadge(View tab) {
        android.graphics.drawable.Drawable dot = tab.getResources().getDrawable(R.drawable.red_dot_icon);
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(tab.getWidth(), tab.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        tab.draw(new android.graphics.Canvas(shot));
        int x = tab.getWidth() / 2 + dot.getIntrinsicWidth() * 3 / 2;
        int y = tab.getPaddingTop() + dot.getIntrinsicHeight() / 2;
        android.graphics.Bitmap icon = ((android.graphics.drawable.BitmapDrawable) dot).getBitmap();
        return shot.getPixel(x, y) == icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /** Touches down on a view, holds it for millis and lets go. */
    void hold(View v, long millis) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.pump(millis);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Taps the grid/list item or the view that shows this text under root. */
    static boolean tapText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) root;
            for (int i = 0; i < a.getChildCount(); i++) {
                if (AppHost.texts(a.getChildAt(i)).contains(text)) {
                    int p = a.getFirstVisiblePosition() + i;
                    return a.performItemClick(a.getChildAt(i), p, a.getItemIdAtPosition(p));
                }
            }
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tapText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first list or grid shown under root. */
    static AdapterView<?> grid(View root) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof AdapterView) {
            return (AdapterView<?>) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AdapterView<?> found = grid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the cell at this position of a grid. */
    void tap(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
        host.pump(100);
    }

    /**
     * A microphone for Robolectric's AudioRecord: 8 kHz 16-bit mono PCM of a 440 Hz tone, delivered
     * at the pace a real microphone gives it (a read of n bytes takes n / 16 ms).
     */
    static void microphone() {
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                return new ShadowAudioRecord.AudioRecordSource() {
                    private long sample;

                    @Override
                    public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                        try {
                            Thread.sleep(Math.max(1, size / 16));
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        for (int i = offset; i + 1 < offset + size; i += 2) {
                            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 8000.0));
                            buffer[i] = (byte) s;
                            buffer[i + 1] = (byte) (s >> 8);
                        }
                        return size;
                    }
                };
            }
        });
    }
}
