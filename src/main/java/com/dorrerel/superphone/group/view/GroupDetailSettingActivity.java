/*
 * Lets the user edit one piece of text passed in as the "content" intent extra and returns the
 * edited text. The "type" extra picks the editor: 1 is a group name and 2 is my nickname in the
 * group, both in the single-line editor; any other value uses the multi-line editor. onCreate
 * inflates the layout, then initViews finds the views, fills the editor and attaches a weighted
 * length filter and a byte counter to the single-line editor. applyTheme runs after that because
 * it needs those views. Saving puts the text into a result intent under "content" with RESULT_OK;
 * the left button finishes with no result.
 */
package com.dorrerel.superphone.group.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.util.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 简单内容编辑界面
 */
public class GroupDetailSettingActivity extends BaseActivity {
    // 1: 群名称, 2: 我在本群的昵称, 其他: 多行内容
    private int type = 1;
    private RelativeLayout singleLineLayout;
    private RelativeLayout multiLineLayout;
    /**
     * Package-private, like clearIcon and contentCount, and read by the anonymous watchers and the
     * filter below.
     */
    EditText singleLineEdit;
    private EditText multiLineEdit;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    /**
     * Holds the incoming text, with the "unset" placeholders cleared, until save overwrites it
     * with the edited text.
     */
    private String content;
    private TextView settingDesc;
    /**实现android验证编辑框输入字符的长度(单个汉字为2个字符)*/
    TextWatcher nameWatcher = new TextWatcher() {
        // Compared against the GB18030 byte count from getTextByteLength, not against the number
        // of characters.
        private int maxLength = 24;
        private String tempStr = "";
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text as it was before the edit.
            tempStr = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // After the edit, the selection end is the caret position just past the inserted text.
            selectionEnd = singleLineEdit.getSelectionEnd();//修改的开始位置
            if (getTextByteLength(singleLineEdit) > maxLength) {
                // Removes as many characters as there are excess bytes, ending one before the
                // caret. For example, with 26 bytes and the caret at 10, it deletes the range 7 to
                // 9.
                s.delete(selectionEnd - 1 - (int) (getTextByteLength(singleLineEdit) - maxLength), selectionEnd - 1);
                singleLineEdit.performLongClick();
                s.append(tempStr);
                s.delete(selectionEnd - 1, selectionEnd);
                // Refreshes the counter to the byte length after trimming.
                showCount(contentCount, singleLineEdit, maxLength);
            }
        }
    };

    /**编辑框输入超过长度时将字数显示为错误颜色(单个汉字为2个字符)*/
    TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Guards against a null counter; the counter is found in initViews before this watcher
            // is attached.
            if (contentCount != null) {
                int maxLength = 24;
                // Counts bytes of the whole single-line editor, not just s. The colour is reset to
                // the default on every change, so the error colour stays only while the text is
                // over the limit.
                showCount(contentCount, singleLineEdit, maxLength);
                contentCount.setTextColor(getResources().getColor(R.color.setting_content_count_default_color));
                // All three branches apply the same 24-byte rule. For example, 13 two-byte
                // characters give 26 bytes, which is over 24, so the counter turns to the error
                // colour.
                if (type == 2) {
                    if (s != null && getByteLength(s) > maxLength) {
                        contentCount.setTextColor(getResources().getColor(R.color.set_quest_error_txt_color));
                    }
                } else if (type == 1) {
                    if (s != null && getByteLength(s) > maxLength) {
                        contentCount.setTextColor(getResources().getColor(R.color.set_quest_error_txt_color));
                    }
                } else {
                    if (s != null && getByteLength(s) > maxLength) {
                        contentCount.setTextColor(getResources().getColor(R.color.set_quest_error_txt_color));
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Limits the single-line editor by weighted length rather than by bytes, so its limit can
     * differ from what the byte counter shows.
     */
    InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Weighs all of dest, including any range dstart to dend that the input is about to
            // replace.
            double caculateLength = 0;
            for (int i = 0, j = dest.length(); i < j; i++) {
                char c = dest.charAt(i);
                caculateLength += getCharacterLength(c);
            }

            // Adds the incoming characters one at a time. At the first one that pushes the total
            // past 24, it shows the hint dialog and keeps only the characters before it. For
            // example, ten lowercase letters (6.0) plus ten two-weight characters reach 24.0 after
            // nine, so the tenth is cut off. If dest alone is already over 24, the prefix is empty
            // and the input is blocked.
            for (int i = 0, j = source.length(); i < j; i++) {
                char c = source.charAt(i);
                caculateLength += getCharacterLength(c);
                if (caculateLength > 24) {
                    getLoadingDialog(Boolean.valueOf(false)).setMessage(getString(R.string.personal_groupname_hint_str)).show(1);
                    String t = source.subSequence(0, i).toString();
                    return t;
                }
            }
            // Null accepts the source unchanged.
            return null;
        }

        // Gives capitals 0.8, lowercase letters and digits 0.6, the two listed code points 1, a
        // space 0.5 and every other character, including any other punctuation and Chinese
        // characters, 2.
        private double getCharacterLength(char a) {
            if (a >= 'A' && a <= 'Z') {
                return 0.8;
            } else if (a >= 'a' && a <= 'z' || (a >= '0' && a <= '9')) {
                return 0.6;
            } else if (a == 65288 || a == 65289) {
                return 1;
            } else if (a == 32) { //空格
                return 0.5;
            } else {
                return 2;
            }
        }
    };

    private TextView dividerLine1;

    private TextView dividerLine2;

    private TextView dividerLine3;

    private TextView dividerLine4;

    private LinearLayout detailBgLayout;

    private RelativeLayout titleBarLayout;

    ImageView clearIcon;

    TextView contentCount;

    /**
     * Measures the editor's current text in GB18030 bytes.
     */
    private long getTextByteLength(EditText editText) {
        Editable editable = editText.getText();
        String text = editable.toString();
        return getByteLength(text);

    }

    /**
     * @return GB18030编码下的字节长度，中文一般为2个字节，英文为1个字节
     */
    private long getByteLength(CharSequence text) {
        // Null or empty text gives 0. If the charset is not supported, the exception is printed
        // and the result also stays 0.
        long len = 0;
        try {
            len = text == null || text.length() == 0 ? 0 : text.toString().getBytes("GB18030").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return len;
    }

    private void initViews() {
        dividerLine2 = (TextView) findViewById(R.id.divider_line_one2);
        dividerLine1 = (TextView) findViewById(R.id.divider_line_one1);
        dividerLine3 = (TextView) findViewById(R.id.divider_line_one3);
        dividerLine4 = (TextView) findViewById(R.id.divider_line_one4);
        detailBgLayout = (LinearLayout) findViewById(R.id.public_group_detial_bg_layout);
        titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
        clearIcon = (ImageView) findViewById(R.id.iv_text_clear);
        clearIcon.setVisibility(View.GONE);//第一次进入不显示此按钮
        contentCount = (TextView) findViewById(R.id.tv_content_count);
        singleLineEdit = (EditText) findViewById(R.id.et_single_content);
        multiLineEdit = (EditText) findViewById(R.id.et_multi_content);
        titleView = (TextView) findViewById(R.id.titleTextView);
        settingDesc = (TextView) findViewById(R.id.tv_setting_desc);
        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("保存");
        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        singleLineLayout = (RelativeLayout) findViewById(R.id.rl_layout1);
        multiLineLayout = (RelativeLayout) findViewById(R.id.rl_layout2);
        // Missing content, or either "unknown" placeholder string, starts the editor empty.
        content = getIntent().getStringExtra("content");
        // 判断是否是未设置的情况
        if (content == null
                || content.equals(getString(R.string.personal_unknown_str))
                || content.equals(getString(R.string.personal_unknown_str2))) {
            content = "";
        }

        // A missing "type" extra defaults to the group-name mode.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            titleView.setText("群名称");

            singleLineEdit.setText(content);
            singleLineEdit.setSelection(content.length());
            singleLineLayout.setVisibility(View.VISIBLE);
            multiLineLayout.setVisibility(View.GONE);

            // Shows "0/24" even when content was filled in, because the count watcher is not
            // attached yet; onWindowFocusChanged shows the real count later.
            contentCount.setText("0/24");
            settingDesc.setVisibility(View.GONE);
        } else if (type == 2) {
            titleView.setText("我在本群的昵称");

            singleLineEdit.setText(content);
            singleLineEdit.setSelection(content.length());
            singleLineLayout.setVisibility(View.VISIBLE);
            multiLineLayout.setVisibility(View.GONE);

            contentCount.setText("0/24");
            settingDesc.setText("在这里可以设置您在这个群里的昵称，该昵称只会在此群内显示。");
            settingDesc.setVisibility(View.VISIBLE);
        } else {
            // Any type other than 1 or 2 shows the multi-line editor with this title and no
            // counter set-up.
            titleView.setText("XXXXXX");

            multiLineEdit.setText(content);
            multiLineEdit.setSelection(content.length());
            multiLineLayout.setVisibility(View.VISIBLE);
            singleLineLayout.setVisibility(View.GONE);
        }
        // Attached only after the initial setText, so preset text is neither counted nor filtered.
        // They are attached to the single-line editor even in multi-line mode.
        singleLineEdit.addTextChangedListener(countWatcher);
        singleLineEdit.setFilters(new InputFilter[] { lengthFilter });
    }

    /**
     * Writes the byte length over the maximum, for example "10/24".
     */
    final void showCount(TextView countView, EditText editText, int max) {
        countView.setText(getTextByteLength(editText) + "/" + max);
    }

    /**
     * Skips theming when the theme type is 0, so the layout's own look stays.
     */
    protected void applyTheme() {

        if (ThemeManager.getThemeType() != 0) {
            detailBgLayout.setBackgroundDrawable(ThemeManager
                    .getDrawable("public_bg.9"));
            titleBarLayout.setBackgroundDrawable(ThemeManager
                    .getDrawable("public_nav_bg"));
            if (ThemeManager.themeConfig != null) {
                try {
                    String titleTextViewColor = ThemeManager.themeConfig
                            .getString("header_font_color");
                    // An empty colour string leaves the title colour unchanged. A JSONException,
                    // for example a missing key, is ignored for the same effect.
                    if (!titleTextViewColor.equals("")) {
                        titleView.setTextColor(Color
                                .parseColor(titleTextViewColor));
                    }
                } catch (JSONException e) {
                }
            }

            // All four dividers take the same themed line colour.
            dividerLine1.setBackgroundColor(ThemeManager.getColor("list_Line_color"));
            dividerLine2.setBackgroundColor(ThemeManager.getColor("list_Line_color"));
            dividerLine3.setBackgroundColor(ThemeManager.getColor("list_Line_color"));
            dividerLine4.setBackgroundColor(ThemeManager.getColor("list_Line_color"));

            Drawable sourceNormalDrawable = ThemeManager
                    .getDrawable("return_icon_normal");
            Drawable sourcePressedDrawable = ThemeManager
                    .getDrawable("return_icon_pressed");
            ThemeManager.applyTextColor("button_top_navigation_item_text_default_color",
                    leftButton);
            Drawable backDrawable = ThemeManager.createSelector(
                    sourceNormalDrawable, sourcePressedDrawable);
            // The bounds must be set because setCompoundDrawables draws a drawable at its own
            // bounds; without them the back icon has no size.
            backDrawable
                    .setBounds(0, 0,
                            backDrawable.getMinimumWidth(),
                            backDrawable.getMinimumHeight());
            leftButton.setCompoundDrawables(backDrawable, null, null, null);

            ThemeManager.applyTextColor("button_top_navigation_item_text_default_color",
                    rightButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes without calling setResult.
        if (v.getId() == R.id.leftButton) {
            finish();
        } else if (v.getId() == R.id.rightButton) {
            Intent intent = new Intent();
            if (type == 1 || type == 2) {
                if (type == 1) {
                    // A group name that is null, empty or whitespace only is refused with a hint
                    // and the screen stays open.
                    if (singleLineEdit.getText() == null
                            || StringUtils.isEmpty(singleLineEdit.getText().toString().trim())) {
                        getLoadingDialog(Boolean.valueOf(false)).setMessage(getString(R.string.personal_groupname_hint_str)).show(1);
                        return;
                    }
                } else if (type == 2) {
                    // A nickname is only checked for null, so an empty nickname can be saved.
                    if (singleLineEdit.getText() == null) {
                        getLoadingDialog(Boolean.valueOf(false)).setMessage(getString(R.string.personal_nicename_hint_str)).show(1);
                        return;
                    }
                }
                // Saved as typed, without trimming.
                content = singleLineEdit.getText().toString();
                intent.putExtra("content", content);
            } else {
                // Multi-line content must not be blank either.
                if (multiLineEdit.getText() == null
                        || StringUtils.isEmpty(multiLineEdit.getText().toString().trim())) {
                    getLoadingDialog(Boolean.valueOf(false)).setMessage(getString(R.string.personal_signature_hint_str)).show(1);
                    return;
                }
                content = multiLineEdit.getText().toString();
                intent.putExtra("content", content);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.iv_text_clear) {
            // Clears the single-line editor only; this code does not hide the clear icon again.
            singleLineEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail_setting);
        initViews();
        applyTheme();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window gains focus, the count is recomputed from GB18030 bytes and the
        // clear icon is shown if there is any text. The counter colour is not updated here.
        if (hasFocus) {
            int maxLength = 24;
            try {
                int len = singleLineEdit.getText().toString().getBytes("GB18030").length;
                contentCount.setText(String.valueOf(len) + "/" + maxLength);
                if (len > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If the charset is not supported, the counter falls back to the character count.
                contentCount
                        .setText((String.valueOf(singleLineEdit
                                .getText().toString().length())
                                + "/" + maxLength));
            }
        }
        // The superclass is called after the counter update on every focus change, whether focus
        // is gained or lost.
        super.onWindowFocusChanged(hasFocus);
    }

}
