/*
 * Lets the user write one text message and send it to a group of recipients given as friend ids or
 * raw phone numbers. onCreate reads the starting keys and message text from the launching intent.
 * It passes the keys to showRecipients, which turns them into the phone list and a summary label.
 * The contact picker returns a new key list through onActivityResult, which goes through the same
 * method. The send button hands the phone list and typed text to SmsSender in the background and
 * shows a cancellable wait dialog, while onResult removes single recipients from the selection.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.sms.SmsSender;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.contacts.view.widget.LineBreakLayout;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendFriendGroupSmsActivity extends BaseActivity implements ResultCallback {
    private Button leftButton;
    private TextView titleTextView;
    private EditText messageEdit;
    private RelativeLayout rootBox;
    private Button sendButton;
    private RelativeLayout titleBarLayout;
    WaitDialog progressDialog;

    /**
     * Keys as chosen in the picker; showRecipients replaces this by reference with the list it
     * receives, and onClick casts it to ArrayList when reopening the picker.
     */
    private List<String> selectedKeys = new ArrayList<>();
    /**
     * Phone numbers actually sent to, rebuilt from selectedKeys on each showRecipients call.
     */
    private List<String> selectedPhones = new ArrayList<>();
    private String content = "";

    private LineBreakLayout selectedContactsLayout;
    private TextView selectInputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_edit_sendmsg);

        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        selectInputText = (TextView) findViewById(R.id.view_select_input_text);
        selectedContactsLayout = (LineBreakLayout) findViewById(R.id.view_chat_contact_select_item);
        messageEdit = (EditText) findViewById(R.id.editText_description);
        rootBox = (RelativeLayout) findViewById(R.id.root_box);
        sendButton = (Button) findViewById(R.id.view_edit_msg_button_send);
        titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.contact_send_msg_title_edit);
        // This local shadows the field; the field is only set inside showRecipients.
        List<String> selectedKeys = getIntent().getStringArrayListExtra("sendSmsFriendsKeys");
        content = getIntent().getStringExtra("content");

        if (selectedKeys!=null) {
            showRecipients(selectedKeys);
        }

        if (!StringUtils.isEmpty(content)) {
            messageEdit.setText(content);
        }
    }


    /**
     * Resolves each key through FriendListHelper: a key with no matching friend is used as a phone
     * number itself, a friend with an empty username is skipped, and otherwise the friend's
     * username is used. For keys ["12","5550001","7"], where friend 12 is Ann and friend 7 has no
     * username, selectedPhones becomes two entries and the label reads "Ann 5550001 等2人...".
     */
    public void showRecipients(List<String> selectedKeys) {
        // Cleared before the null check, so a null list empties the phones but keeps the old
        // selectedKeys.
        selectedPhones.clear();
        if (selectedKeys != null) {
            this.selectedKeys = selectedKeys;
            if (selectedKeys.size() == 0) {
                selectedContactsLayout.setVisibility(View.GONE);
                selectInputText.setText(R.string.contact_send_msg_edit_text);
                selectInputText.setVisibility(View.VISIBLE);
            } else {
                selectedContactsLayout.setVisibility(View.GONE);
                selectInputText.setVisibility(View.VISIBLE);
                StringBuffer lableText = new StringBuffer();
                for (String selectedKey : selectedKeys) {
                    DorrerelFriend f = FriendListHelper.findFriendById(StringUtils.toLong(selectedKey));
                    if (f == null) {
                        selectedPhones.add(selectedKey);
                        // The size is checked after the add, so only the first three recipients
                        // reach the label, while the count covers all of them.
                        if (selectedPhones.size()<=3) {
                            lableText.append(selectedKey +" ");
                        }
                    } else {
                        if (StringUtils.isEmpty(f.username)) {
                            continue;
                        }
                        selectedPhones.add(f.username);
                        if (selectedPhones.size()<=3) {
                            lableText.append(f.getShowName(true)+" ");
                        }
                    }
                }

                // Every key can be skipped for an empty username, leaving no phones even though
                // keys were given.
                if (selectedPhones.size() ==0) {
                    selectedContactsLayout.setVisibility(View.GONE);
                    selectInputText.setText(R.string.contact_send_msg_edit_text);
                    selectInputText.setVisibility(View.VISIBLE);
                } else {
                    selectedContactsLayout.setVisibility(View.GONE);
                    selectInputText.setText(lableText.toString()+"等"+selectedPhones.size()+"人...");
                    selectInputText.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftButton) {
            finish();
        }
        else if(v.getId() == R.id.view_select_contact_button){
            // Request code 1 is the one onActivityResult checks for.
            IntentLauncher.openSelectContactForResult(this, true, true, null, (ArrayList<String>) selectedKeys, 1);
        }
        else if (v.getId() == R.id.view_edit_msg_button_send) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY); // 隐藏输入法
            // With empty text nothing is sent and no dialog appears.
            if (!StringUtils.isEmpty(messageEdit.getText().toString())) {
                SmsSender sendUtil = new SmsSender(this, new SendGroupSmsCallback(this));
                sendUtil.sendInBackground((ArrayList<String>) selectedPhones, false, messageEdit.getText().toString());
                // A new dialog is made on each send; the field keeps only the latest one, which
                // the back key cancels.
                progressDialog=new WaitDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.showMessage("发送中...");
            }
        }
    }


    @Override
    public void onResult(int i, Map map) {
        // Code 1 removes the first child view tagged with a friend whose userId, as a string,
        // equals the map's "key" value, then stops scanning.
        if (i == 1) {
            for (int k = 0; k < selectedContactsLayout.getChildCount(); k++) {
                Object tag = (Object) selectedContactsLayout.getChildAt(k).getTag();
                if (tag instanceof DorrerelFriend) {
                    DorrerelFriend f = (DorrerelFriend) tag;
                    if (("" + f.userId).equals((String) map.get("key"))) {
                        selectedContactsLayout.removeViewAt(k);
                        selectedKeys.remove((String) map.get("key"));
                        selectedPhones.remove("" + f.userId);
                        break;
                    }

                }
            }
        } else if (i == 2) {
            // Code 2 removes the first child view whose String tag equals the map's "phoneNum"
            // value, from the view and both lists.
            for (int k = 0; k < selectedContactsLayout.getChildCount(); k++) {
                Object tag = (Object) selectedContactsLayout.getChildAt(k).getTag();
                if (tag instanceof String) {
                    if (((String) tag).equals((String) map.get("phoneNum"))) {
                        selectedContactsLayout.removeViewAt(k);
                        selectedKeys.remove((String) map.get("phoneNum"));
                        selectedPhones.remove((String) map.get("phoneNum"));
                        break;
                    }
                }
            }
        }

        // Once no keys are left, the selection area is hidden and the input text is shown.
        if (selectedKeys.size() == 0) {
            selectedContactsLayout.setVisibility(View.GONE);
            selectInputText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the picker request are used; a null key list leaves the current
        // selection unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> selectedKeys = data.getStringArrayListExtra("keys");
            if (selectedKeys!=null) {
                showRecipients(selectedKeys);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 退出
                // The send dialog is cancelled before finishing so it is not left showing over a
                // finished activity.
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.cancel();
                }
                finish();
                // Returning true consumes the back key, so the default back handling does not run
                // as well.
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
