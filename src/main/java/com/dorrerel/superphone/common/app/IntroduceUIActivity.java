/*
 * Shows a four-page intro pager whose last page offers either login and register buttons or a
 * single enter button. onCreate picks the mode by looking for a saved account, first in the local
 * "public" database and then in stored preferences. onPageSelected shows the last-page controls
 * and moves the dot indicator. onClick handles the three button ids by opening the register, login
 * or main screen through IntentLauncher.
 */
package com.dorrerel.superphone.common.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseFragmentActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.user.model.UserInfo;

import java.io.File;
import java.util.HashMap;

/**
 *
 * 新手介绍界面
 */
public class IntroduceUIActivity extends BaseFragmentActivity implements OnPageChangeListener {
    /**
     * The page count comes from this array's length, so with four images the last-page checks
     * compare the position against 3.
     */
    public static final int[] introImages = new int[] {
            R.drawable.new_users_img1,
            R.drawable.new_users_img2,
            R.drawable.new_users_img3,
            R.drawable.new_users_img4
    };
    private ViewPager guidePages;
    private RadioGroup dotRadioGroup;
    private View buttonsLayout;
    private View enterButton;

    /**
     * true means a past login was found and the last page shows only the enter button.
     */
    private boolean enterButtonMode = false;   //导航界面的是按钮还是点击界面进入: 用户登陆过就是点击界面，否则为登陆注册按钮


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_introduce);

        buttonsLayout = findViewById(R.id.buttonsLayout);
        enterButton = findViewById(R.id.enterButton);
        guidePages = (ViewPager) findViewById(R.id.guide_pages);
        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(this);
        guidePages.setAdapter(pagerAdapter);
        guidePages.setOnPageChangeListener(this);

        //      使用RadioGroup管理RadioButton
        dotRadioGroup = (RadioGroup) findViewById(R.id.dotRadioGroup);

        PrefsStore prefsStore = new PrefsStore(this);
        // The || short-circuits, so the preference check runs only when getSavedUser finds no row.
        // A stored username counts only while login_out is false.
        enterButtonMode = getSavedUser() != null || (!StringUtils.isEmpty(prefsStore.getString("username")) && !prefsStore.getBoolean("login_out"));
    }

    private UserInfo getSavedUser() {
        UserInfo result = null;

        // Checking that the file exists first keeps openOrCreateDatabase from creating an empty
        // database.
        File rdpdb = SuperphoneApplication.getInstance().getDatabasePath("public");
        if (rdpdb.exists()) {
            SQLiteDatabase db = getApplication().openOrCreateDatabase("public",
                    MODE_PRIVATE, null);
            // 最新的用户对象被列出
            if (db != null) {
                Cursor rdpCur = null;
                // Any exception leaves result as it stood at that point, and the finally block
                // closes the cursor and the database either way.
                try {
                    // Takes the newest row ordered by d9 descending; the "0,1" limit means offset
                    // 0 and one row.
                    rdpCur = db.query("ext1_table_3", new String[] { "d1", "d5", "d12" },
                            null, null, null, null, "d9 DESC", "0,1");
                    if (rdpCur != null && rdpCur.getCount() > 0
                            && rdpCur.moveToNext()) {
                        String userName = rdpCur.getString(rdpCur
                                .getColumnIndex("d1"));
                        String password = rdpCur.getString(rdpCur
                                .getColumnIndex("d5"));
                        String countryCode = rdpCur.getString(rdpCur
                                .getColumnIndex("d12"));
                        result =  new UserInfo();
                        result.setLoginUserName(userName);
                        result.setUserCountry(countryCode);
                        result.setUserPassword(password);

                        HashMap<String, Object> saveuserMap = new HashMap<String, Object>();
                        saveuserMap.put("mobile", userName);
                        saveuserMap.put("countryCode", countryCode);
                        saveuserMap.put("pwd", password);

                        // A saved account was found, so the logged-out flag is cleared.
                        new PrefsStore(this).putBoolean2("login_out", false);
                    }
                } catch (Exception e) {
                } finally {
                    if (rdpCur != null)
                        rdpCur.close();
                    db.close();
                }
            }
        }
        return result;
    }
    @Override
    public void onClick(View v) {
        // Only the login button finishes this activity; register and enter leave it on the back
        // stack.
        switch (v.getId()) {
            case R.id.intro_reg_button:
                IntentLauncher.openRegister(this, null, null);
                // Records a registration analytics event after the register screen is opened.
                MobclickAgent.onEvent(this, "Register_shoupingzhuce");
                break;

            case R.id.intro_login_button:
                IntentLauncher.openLogin(this, null);
                finish();
                break;

            case R.id.enterButton:
                // As the last case it needs no break.
                IntentLauncher.openMainWithUser(this, null, null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Without enter mode the login and register layout appears only on the last page; in enter
        // mode only the enter button does.
        if (!enterButtonMode) {
            // 索引是从0开始的，4张图片，当索引为3时，显示按钮
            buttonsLayout.setVisibility(position == introImages.length - 1 ? View.VISIBLE : View.GONE);
        } else {
            enterButton.setVisibility(position == introImages.length - 1 ? View.VISIBLE : View.GONE);
        }

        // The dots are hidden on the last page, so on page index 3 the buttons replace them.
        dotRadioGroup.setVisibility(position != introImages.length - 1 ? View.VISIBLE: View.GONE);
        // getChildAt returns null when there are fewer dots than pages, and then nothing is
        // checked.
        RadioButton dotRadioButton = (RadioButton) dotRadioGroup.getChildAt(position);
        if (dotRadioButton != null) {
            dotRadioButton.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
