/*
 * Screen that sends one text message to many recipients. Recipients arrive as keys, either from
 * the launching intent or from the contact picker's result. updateSelectedContacts turns each key
 * into a number in sendNumbers and writes a short summary into the hint text. The send button
 * hands sendNumbers and the typed message to SmsSender in the background and shows a progress
 * dialog that cannot be cancelled. onResult drops single recipients again.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.sms.SmsSender;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.ProgressDialog2;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群发短信
 */

public class SendGroupSmsActivity extends BaseActivity implements
        ResultCallback {

    // title部分
    private RelativeLayout titleBarLayout;

    /**
     * 回退按钮
     */
    private Button leftButton;

    /**
     * 标题
     */
    private TextView titleTextView;

    private ImageView selectContactButton;

    private TextView hintTextView;

    /**
     * Every path through updateSelectedContacts hides this layout, but onResult still searches its
     * children for the view to remove.
     */
    private LineBreakLayout selectedContactsLayout;// 所选中的联系人的容器布局

    private Button sendButton;// 发送按钮

    private EditText messageEditText;

    /**
     * updateSelectedContacts replaces this with the caller's list object, and onClick passes it to
     * the picker cast to ArrayList.
     */
    private List<String> selectedKeys = new ArrayList<String>();// 所选中的联系人

    private RelativeLayout rootLayout;

    /**
     * Numbers that will be messaged, one for each key that resolves to a number; rebuilt from
     * scratch on each updateSelectedContacts call.
     */
    List<String> sendNumbers = new ArrayList<String>();

    /**
     * Stays "" when the intent has no content extra; it also goes to the picker so it can be
     * handed back later.
     */
    private String content = "";

    ProgressDialog2 progressDialog = null;

    int sendCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_edit_sendmsg);

        selectContactButton = (ImageView) this
                .findViewById(R.id.view_select_contact_button);

        leftButton = (Button) this.findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        titleTextView = (TextView) this.findViewById(R.id.titleTextView);

        hintTextView = (TextView) this
                .findViewById(R.id.view_select_input_text);

        selectedContactsLayout = (LineBreakLayout) this
                .findViewById(R.id.view_chat_contact_select_item);

        messageEditText = (EditText) this
                .findViewById(R.id.editText_description);

        rootLayout = (RelativeLayout) this.findViewById(R.id.root_box);

        sendButton = (Button) this
                .findViewById(R.id.view_edit_msg_button_send);

        titleBarLayout = (RelativeLayout) this.findViewById(R.id.public_titlebar_layout);
        // With no sendSmsContactsKeys extra the selection stays empty and the hint keeps its
        // layout text.
        ArrayList list = getIntent().getStringArrayListExtra(
                "sendSmsContactsKeys");

        if (getIntent().getStringExtra("content") != null) {
            content = getIntent().getStringExtra("content");
        }

        if (list != null) {
            updateSelectedContacts(list);
        }

        if (!StringUtils.isEmpty(content)) {
            messageEditText.setText(content);
        }
    }

    /**
     * Each key is split with SelectContactActivity.firstSegment and secondSegment. If the first
     * segment finds a cached contact, its non-empty sendGroupCurNumber is used and its display
     * name goes into the summary. Otherwise the second segment serves as both number and summary
     * text. Only the first three numbers add text, so five resolving keys give three names
     * followed by the count 5.
     */
    public void updateSelectedContacts(List<String> keys) {

        // Cleared before the null check, so a null list empties the numbers but leaves
        // selectedKeys and the hint unchanged.
        sendNumbers.clear();
        if (keys != null) {
            // The caller's list itself becomes the selection, so later removals in onResult change
            // that same list.
            selectedKeys = keys;

            if (keys.size() == 0) {
                selectedContactsLayout.setVisibility(View.GONE);
                hintTextView
                        .setText(getResources().getString(
                                R.string.contact_send_msg_edit_text));
                hintTextView.setVisibility(View.VISIBLE);
            }else{
                selectedContactsLayout.setVisibility(View.GONE);
                hintTextView.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                for (String key:keys) {

                    AppLogs.logWarning("devuser", "联系人key:" + key);
                    AppLogs.logWarning("devuser", "联系人real key:" + SelectContactActivity.firstSegment(key));
                    com.dorrerel.superphone.contacts.entity.ContactInfo info = ContactCacheUtils.findByContactKey(SelectContactActivity.firstSegment(key));
                    if(info != null){
                        // A cached contact with an empty sendGroupCurNumber is skipped and adds
                        // neither a number nor a name.
                        if(!StringUtils.isEmpty(info.sendGroupCurNumber)){
                            sendNumbers.add(info.sendGroupCurNumber);
                            // Checked after the add, so the names attached to the first three
                            // numbers are appended.
                            if(sendNumbers.size() <= 3){
                                buffer.append(info.contactShowName + " ");
                            }
                        }
                    }else{
                        sendNumbers.add(SelectContactActivity.secondSegment(key));
                        if(sendNumbers.size() <= 3){
                            buffer.append(SelectContactActivity.secondSegment(key) + " ");
                        }
                    }
                }

                // Reached when every key was a cached contact with no usable number; the pick
                // prompt is shown in place of a summary.
                if (sendNumbers.size() == 0) {
                    selectedContactsLayout.setVisibility(View.GONE);
                    hintTextView
                            .setText(getResources().getString(
                                    R.string.contact_send_msg_edit_text));
                    hintTextView.setVisibility(View.VISIBLE);
                }else{
                    selectedContactsLayout.setVisibility(View.GONE);
                    // Shows up to three names followed by the total count; two resolving keys, for
                    // example, give both names and 2.
                    hintTextView
                            .setText("发给:\t\t" +buffer.toString() + "等" + sendNumbers.size() + "人...");
                    hintTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.leftButton) {
            finish();
            return;
        } else if (view.getId() == R.id.view_select_contact_button) {
            // Request code 1 matches the branch in onActivityResult that reads the picked keys
            // back. Because of the cast, any list given to updateSelectedContacts must be an
            // ArrayList.
            IntentLauncher.openSelectContactForResult(this, true, true, content, (ArrayList) selectedKeys, 1);
        } else if (view.getId() == R.id.view_edit_msg_button_send) {
            // The keyboard is hidden before any check, so it closes even when nothing is sent.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
            // With recipients but a blank message, the tap only hides the keyboard; with no
            // recipients, a short message says the recipient list cannot be empty.
            if(sendNumbers.size() > 0) {
                if(!StringUtils.isEmpty(messageEditText.getText().toString())) {
                    // Sending starts before the dialog is built. The dialog's progress is set from
                    // the count of numbers and 0, and its callback gets the sender.
                    SmsSender sender = new SmsSender(this, new SendGroupSmsProgressListener(this));
                    sender.sendInBackground((ArrayList<String>) sendNumbers, false, messageEditText.getText().toString());
                    progressDialog = new ProgressDialog2(SendGroupSmsActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setTitle("发送中");
                    progressDialog.setProgress(sendNumbers.size(), 0);
                    progressDialog.setCallback(new SendGroupSmsDialogListener(this, sender));
                    progressDialog.show();
                }
            }else{
                getLoadingDialog(true).setMessage("群发对象不能为空").show(2);
            }
        }
    }

    /**
     * Removes one recipient reported through the callback. Action 1 carries a key and matches a
     * child view tagged with that contact; it drops the key and the contact's first phone number.
     * Action 2 carries phoneNum and matches a child tagged with the same string. The loop stops at
     * the first match, and the hint reappears once selectedKeys is empty.
     */
    @Override
    public void onResult(int action, Map data) {
        if (action == 1) {

            for (int i = 0; i < selectedContactsLayout.getChildCount(); i++) {
                Object tag = selectedContactsLayout.getChildAt(i).getTag();
                if (tag instanceof ContactInfo) {
                    ContactInfo info = (ContactInfo) tag;
                    if (info.getContactKey().equals((String) data.get("key"))) {
                        selectedContactsLayout.removeViewAt(i);
                        selectedKeys.remove((String) data.get("key"));
                        sendNumbers.remove(info.phoneList.get(0).content);
                        break;
                    }
                }
            }
        } else if (action == 2) {
            for (int i = 0; i < selectedContactsLayout.getChildCount(); i++) {
                Object tag = selectedContactsLayout.getChildAt(i).getTag();
                if (tag instanceof String) {
                    if (((String) tag).equals((String) data.get("phoneNum"))) {
                        selectedContactsLayout.removeViewAt(i);
                        selectedKeys.remove((String) data.get("phoneNum"));
                        sendNumbers.remove((String) data.get("phoneNum"));
                        break;
                    }
                }
            }
        }

        if (selectedKeys.size() == 0) {
            selectedContactsLayout.setVisibility(View.GONE);
            hintTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only request code 1 with RESULT_OK and a non-null keys list updates the selection; a
     * cancelled pick keeps the current one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ArrayList list = data.getStringArrayListExtra("keys");
                if (list != null) {
                    updateSelectedContacts(list);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
