/*
 * Shows a grid of downloadable skins and lets the user preview, enable or download them. The list
 * shared with the adapter is rebuilt from a built-in default entry plus locally stored resources,
 * with VIP-only entries filtered out for non-members when the stored "voip" flag is not "1".
 * ResourceLoadTask calls back into onResult, which flags stored skins whose version changed,
 * replaces the stored set and rebuilds the list. Adapter events reach onEvent, which opens the
 * preview panel or the member dialog and records selectedSkill. onNewIntent later reads
 * selectedSkill to apply or download that skin.
 */
package com.dorrerel.superphone.more.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ApiFactory;
import com.dorrerel.superphone.common.app.ActivityLauncher;
import com.dorrerel.superphone.common.app.AppConfig;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.event.EventLogger;
import com.dorrerel.superphone.common.file.AppFileManager;
import com.dorrerel.superphone.common.listener.ListListener;
import com.dorrerel.superphone.common.listener.ResultCallback;
import com.dorrerel.superphone.common.network.NetworkUtils;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.util.ActionLogger;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.LoadingDialog;
import com.dorrerel.superphone.group.util.DensityUtil;
import com.dorrerel.superphone.more.adapter.SkillListAdapter;
import com.dorrerel.superphone.more.asynctask.ResourceDownloadTask;
import com.dorrerel.superphone.more.asynctask.ResourceLoadTask;
import com.dorrerel.superphone.more.entity.SkillResource;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.manager.ResourceManager;
import com.dorrerel.superphone.more.manager.UserInfoManager;
import com.dorrerel.superphone.more.util.AccountManager;
import com.dorrerel.superphone.more.util.BitmapUtils;
import com.dorrerel.superphone.more.view.member.data.manager.MemberPrivilegeManager;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkillShowListActivity extends BaseActivity implements ResultCallback, ListListener
{
  private ResourceManager resourceManager;
  private RelativeLayout skinBackground;
  private GridView skinGrid;
  /**
   * Holds the same skills list instance, so every change to skills must be followed by
   * notifyDataSetChanged.
   */
  SkillListAdapter adapter;
  
  /**
   * Owned here and passed by reference to the adapter; after any rebuild, index 0 is the built-in
   * default entry.
   */
  private List<SkillResource> skills = new ArrayList();
  private RelativeLayout navBar;
  private TextView titleText;
  private Button leftButton;
  private SkinListReceiver skinReceiver;
  private LoadingDialog loadingDialog;
  /**
   * Set only by onEvent type 105 and read by onNewIntent; while it is null, an auto_download
   * intent does nothing.
   */
  SkillResource selectedSkill;
  private View openMemberBar;
  private View openMemberLine;
  /**
   * Static, so it outlives this activity instance; it is set to the selected skin's id right after
   * its download task starts.
   */
  public static int downloadedSkinId = 0;
  private Button openMemberButton;
  RelativeLayout previewLayout;
  RelativeLayout previewLoadingLayout;
  RelativeLayout previewSkinLayout;
  TextView useButtonText;
  ImageView previewImage;
  
  private void registerSkinReceiver()
  {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.dorrerel.skinlist.action");
    // The receiver is built with this activity, and onDestroy unregisters the same instance.
    this.skinReceiver = new SkinListReceiver(this);
    registerReceiver(this.skinReceiver, intentFilter);
  }
  
  /**
   * Rebuilds the list from scratch: the default entry first, then the stored resources from
   * queryResources("0", "2"), minus the filtered ones. For example, a non-member with voip "0" and
   * three stored skins, one VIP-only, ends up with four entries: the default plus two.
   */
  private void refreshSkills()
  {
    addDefaultSkill();
    MemberPrivilege localMemberPrivilege = MemberPrivilegeManager.getInstance(SuperphoneApplication.c()).getPrivilege(AccountManager.getUserId());
    // A missing privilege record counts as the non-member value "0".
    String str = "0";
    if (localMemberPrivilege != null) {
      str = localMemberPrivilege.getVip();
    }
    List<SkillResource> tempSkills = this.resourceManager.queryResources("0", "2");
    List<SkillResource> remoeList = new ArrayList();
    // VIP-only skins are hidden from non-members while voip is disabled
    for (SkillResource localSkillResource : tempSkills) {
      // All three conditions must hold; "voip" defaults to "1" when unset, so the filter applies
      // only when a different value is stored.
      if (("1".equals(localSkillResource.getVipOnly())) && ("0".equals(str)) && (!"1".equals(AppFileManager.getInstance(this).getString("voip", "1")))) {
        remoeList.add(localSkillResource);
      }
    }
    // Entries are removed after the loop, because removing inside the for-each would throw
    // ConcurrentModificationException.
    tempSkills.removeAll(remoeList);
    this.skills.addAll(tempSkills);
    this.adapter.notifyDataSetChanged();
  }
  
  /**
   * Clears the list first, so earlier entries are dropped; the id "0" is what onEvent tests with
   * toInt == 0 to show the bundled preview drawable.
   */
  private void addDefaultSkill() {
    this.skills.clear();
    SkillResource defaultResource = new SkillResource();
    defaultResource.setId("0");
    defaultResource.setStatus(3);
    defaultResource.setName("白色简约");
    defaultResource.setSize(258048);
    this.skills.add(defaultResource);
  }
  
  final void showOpenMemberDialog()
  {
    CustomDialog dialog = new CustomDialog(this);
    dialog.setTitle(R.string.open_member);
    dialog.setMessage(getString(R.string.use_skin_after_open_member));
    // The dialog cannot be dismissed by tapping outside, so the user must pick one of its two
    // buttons.
    dialog.setDismissible(Boolean.valueOf(false));
    dialog.setButtonTexts(R.string.dialog_cancel, R.string.open_member, 0);
    dialog.setDialogType(CustomzieHelp.DialogType.ok_cancel, new OpenMemberDialogListener(this));
    dialog.show();
  }
  
  /**
   * Must run before loadResources and applySkinTheme, which use resourceManager, adapter and the
   * views looked up here.
   */
  public void initViews()
  {
    this.resourceManager = new ResourceManager(ApiFactory.getInstance().getClient(), SuperphoneApplication.c());
    this.skinBackground = ((RelativeLayout)findViewById(R.id.public_skill_resource_bg));
    this.skinGrid = ((GridView)findViewById(R.id.skill_resource_manager_grid));
    this.adapter = new SkillListAdapter(this, this.skills, this);
    previewLoadingLayout = (RelativeLayout)findViewById(R.id.rl_preview_load);
    this.skinGrid.setAdapter(this.adapter);
    this.navBar = ((RelativeLayout)findViewById(R.id.navBar));
    this.leftButton = ((Button)findViewById(R.id.leftButton));
    // 0 is View.VISIBLE.
    this.leftButton.setVisibility(0);
    this.titleText = ((TextView)findViewById(R.id.titleTextView));
    this.previewLayout = ((RelativeLayout)findViewById(R.id.rl_preview_layout));
    this.useButtonText = ((TextView)findViewById(R.id.tv_enable_use));
    this.previewImage = ((ImageView)findViewById(R.id.iv_preview_skin));
    this.previewSkinLayout = ((RelativeLayout)findViewById(R.id.rl_preview_skin));
    // The preview panel stays hidden until onEvent receives type 5 or 6.
    this.previewLayout.setVisibility(View.GONE);
    this.titleText.setText("主题皮肤");
    this.openMemberBar = findViewById(R.id.openMemberBar);
    this.openMemberLine = findViewById(R.id.openMemberLine);
    this.openMemberButton = ((Button)findViewById(R.id.openMemberButton));
    MemberPrivilege localMemberPrivilege = MemberPrivilegeManager.getInstance(SuperphoneApplication.c()).getPrivilege(AccountManager.getUserId());
    String vip = "0";
    if (localMemberPrivilege != null) {
      vip = localMemberPrivilege.getVip();
    }
    // Hidden under exactly the condition that refreshSkills uses to drop VIP-only skins; visible
    // otherwise.
    this.openMemberBar.setVisibility(("0".equals(vip)) && (!"1".equals(AppFileManager.getInstance(this).getString("voip", "1"))) ? View.GONE : View.VISIBLE);
  }
  
  /**
   * For each fetched resource, the stored copy is looked up by numeric id, and a version mismatch
   * marks the fetched item with status 8 before the stored set is cleared with 1 and replaced. The
   * list is rebuilt only for mType 1, but the loading dialog is cancelled even when the result is
   * empty or missing.
   */
  @Override
  public void onResult(int mType, Map<String, Object> data)
  {
    List<SkillResource> tempSkills = (List)data.get("resourceResult");
    if ((tempSkills != null) && (tempSkills.size() > 0)) {
      for (int i = 0; i < tempSkills.size(); i++) {
        // Long.parseLong throws NumberFormatException if an id is not numeric.
        SkillResource dbResource = this.resourceManager.findById(Long.parseLong(((SkillResource)tempSkills.get(i)).getId()));
        // Example: stored version "2" and fetched "3" gives status 8; a resource with no stored
        // copy keeps its fetched status.
        if ((dbResource != null) && (!((SkillResource)tempSkills.get(i)).getVersion().equals(dbResource.getVersion()))) {
          ((SkillResource)tempSkills.get(i)).setStatus(8);
        }
      }
      this.resourceManager.clearResources(1);
      this.resourceManager.saveResources(tempSkills);
      if (mType == 1) {
        refreshSkills();
      }
    }
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
      this.loadingDialog.cancel();
    }
  }
  
  public void loadResources() {
    refreshSkills();
    // The dialog appears only when the list holds nothing beyond the default entry, meaning no
    // stored resources yet; otherwise the cached list stays usable while the task runs.
    if ((this.skills == null) || (this.skills.size() <= 1)) {
      this.loadingDialog = new LoadingDialog(this);
      this.loadingDialog.showWithMessage("加载中...");
    }
    // The task is given this activity as its callback, so its result arrives in onResult.
    new ResourceLoadTask(this).executeTask(new Integer[] { Integer.valueOf(1), Integer.valueOf(0) });
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void onEvent(int type, Map map)
  {
    if (type == 105) {
      // Remembered so that onNewIntent can act on this skin after the member page returns.
      this.selectedSkill = ((SkillResource)map.get("info"));
      showOpenMemberDialog();
    } else if (type == 4) {
      // An empty name is reported when the event carries no map.
      String name = "";
      if (map != null) {
        name = (String)map.get("resourName");
      }
      ActionLogger.report(5, name);
    } else if (type ==5) {
      if (map != null )
      {
        final SkillResource skill = (SkillResource)map.get("info");
        this.previewLayout.setVisibility(View.VISIBLE);
        this.useButtonText.setEnabled(true);
        // Status 3 gets the plain use label; any other status gets the VIP or free label,
        // depending on getVipOnly.
        if (skill.getStatus() != 3) {
          this.useButtonText.setText("1".equals(skill.getVipOnly()) ? R.string.use_now_vip : R.string.use_now_free);
        } else {
          this.useButtonText.setText(R.string.use_now);
        }
        this.useButtonText.setBackgroundResource(R.drawable.bottom_button_green);
        this.useButtonText.setTextColor(-1);
        final String resourName = (String)map.get("resourName");
        String resourceId = (String)map.get("resourId");
        String preview = (String)map.get("preview");
        // Id 0 is the built-in default: its bundled image is rounded by 5dp and shown at once,
        // while other ids show the loading layout until the image listener runs.
        if (StringUtils.toInt(resourceId) == 0) {
          previewLoadingLayout.setVisibility(View.GONE);
          Drawable drawable = getResources().getDrawable(R.drawable.image_preview_theme);
          int roundPx = DensityUtil.dip2px(SuperphoneApplication.c(), 5.0F);
          Bitmap bitmap = BitmapUtils.toRoundCorner(BitmapUtils.drawableToBitmap(drawable), (float) roundPx);
          previewImage.setImageBitmap(bitmap);
          previewSkinLayout.setVisibility(View.VISIBLE);
        } else {
          previewLoadingLayout.setVisibility(View.VISIBLE);
          previewSkinLayout.setVisibility(View.GONE);
        }
        // No request is made for an empty preview address; otherwise the loader fetches it and
        // PreviewImageListener receives the result.
        if (!StringUtils.isEmpty(preview)) {
          com.nostra13.universalimageloader.core.d_2 options = new com.nostra13.universalimageloader.core.f().b(true).d(true).a();
          com.nostra13.universalimageloader.core.g.a().a(preview, options, new PreviewImageListener(this));
        }
        // The listener captures this skill and name, so a later click acts on the skin shown now.
        this.useButtonText.setOnClickListener(new UseSkinClickListener(this, skill, resourName));
      }
    } else if ((type == 6) && (map != null )) {
      // The enabled skin can't be enabled again, so the button is greyed and disabled.
      this.previewLayout.setVisibility(View.VISIBLE);
      this.useButtonText.setText("已启用");
      this.useButtonText.setTextColor(Color.parseColor("#888888"));
      this.useButtonText.setBackgroundResource(R.drawable.music_button_use);
      this.useButtonText.setEnabled(false);
      String resourceId = (String)map.get("resourId");
      String preview = (String)map.get("preview");
      if (StringUtils.toInt(resourceId) == 0)
      {
        previewLoadingLayout.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.image_preview_theme);
        int roundPx = DensityUtil.dip2px(SuperphoneApplication.c(), 5.0F);
        Bitmap bitmap = BitmapUtils.toRoundCorner(BitmapUtils.drawableToBitmap(drawable), (float) roundPx);
        this.previewImage.setImageBitmap(bitmap);
        this.previewSkinLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        this.previewLoadingLayout.setVisibility(View.VISIBLE);
        this.previewSkinLayout.setVisibility(View.GONE);
      }
      if (!StringUtils.isEmpty(preview)) {
        com.nostra13.universalimageloader.core.d_2 options = new com.nostra13.universalimageloader.core.f().b(true).d(true).a();
        // Uses a separate listener from the type 5 branch.
        com.nostra13.universalimageloader.core.g.a().a(preview, options, new EnabledPreviewImageListener(this));
      }
    }
  }
  
  @Override
  protected void applySkinTheme()
  {
    // Theme 0 takes bundled resources; any other theme loads drawables and colors by name from
    // ThemeManager.
    if (ThemeManager.getCurrentThemeId() == 0)
    {
      this.openMemberLine.setBackgroundColor(getResources().getColor(R.color.common_rectangle_bar_stroke_color));
      this.openMemberButton.setBackgroundResource(R.drawable.music_button_pressed);
      this.skinBackground.setBackgroundResource(R.drawable.public_bg);
      this.navBar.setBackgroundResource(R.drawable.public_nav_bg);
      this.titleText.setTextColor(getResources().getColor(R.color.header_font_color));
      this.leftButton.setTextColor(getResources().getColor(R.color.button_top_navigation_item_text_default_color));
      Drawable drawable = getResources().getDrawable(R.drawable.selector_return_icon);
      
      // setCompoundDrawables uses the drawable's bounds, so without setBounds the return icon
      // would have zero size and not appear.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      this.leftButton.setCompoundDrawables(drawable, null, null, null);
      this.adapter.notifyDataSetChanged();
    }
    else
    {
      this.openMemberLine.setBackgroundColor(ThemeManager.getColor("list_Line_color"));
      this.openMemberButton.setBackgroundDrawable(ThemeManager.getDrawable("music_button_pressed.9"));
      this.skinBackground.setBackgroundDrawable(ThemeManager.getDrawable("public_bg.9"));
      this.navBar.setBackgroundDrawable(ThemeManager.getDrawable("public_nav_bg"));
      // The header color is applied only when skin resources are loaded.
      if (ThemeManager.skinResources != null) {
        ThemeManager.applyTextColor("header_font_color", this.titleText);
      }
      Drawable defaultDrawalbe = ThemeManager.getDrawable("return_icon_normal");
      Drawable pressedDrawable = ThemeManager.getDrawable("return_icon_pressed");
      ThemeManager.applyTextColor("button_top_navigation_item_text_default_color", this.leftButton);
      
      Drawable drawable = ThemeManager.createSelector(defaultDrawalbe, pressedDrawable);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      this.leftButton.setCompoundDrawables(drawable, null, null, null);
      this.adapter.notifyDataSetChanged();
    }
    // Called after this activity's own views are styled.
    super.applySkinTheme();
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.leftButton: 
      finish();
      break;
    case R.id.openMemberButton: 
      MemberPrivilege localMemberPrivilege = MemberPrivilegeManager.getInstance(SuperphoneApplication.c()).getPrivilege(AccountManager.getUserId());
      // A missing privilege record is treated like a non-member and routed to
      // openMemberPageWithContext; members go to openMemberPage, and both calls pass the same
      // code.
      if ((localMemberPrivilege == null) || (!"1".equals(localMemberPrivilege.getVip()))) {
        ActivityLauncher.openMemberPageWithContext((Context) this, 201504);
      } else {
        ActivityLauncher.openMemberPage(this, 201504);
      }
      break;
    case R.id.iv_preview_close: 
      this.previewLayout.setVisibility(View.GONE);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The order matters: the layout must be set before initViews, the views before loadResources,
    // and the receiver is registered before the theme is applied.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_skill_resource_manager);
    initViews();
    loadResources();
    registerSkinReceiver();
    applySkinTheme();
  }
  
  @Override
  protected void onDestroy()
  {
    // Pairs with the registration made in onCreate.
    unregisterReceiver(this.skinReceiver);
    super.onDestroy();
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    // Acts only when the intent asks for auto_download and a skin was chosen earlier through event
    // 105.
    if ((intent != null) && (intent.getBooleanExtra("auto_download", false)) && (this.selectedSkill != null)) {
      // Status 3 skins are applied at once; the rest are downloaded first
      if (this.selectedSkill.getStatus() == 3) {
        int resourceId = StringUtils.toInt(this.selectedSkill.getId());
        // The skin id is saved, copied into the user's record if one exists, and the theme is
        // reloaded. The keyboard background settings are then reset and the grid redrawn so the
        // enabled state shows.
        AppFileManager.getInstance(this).putInt("currentSkin", resourceId);
        UserInfoManager userInfoManager = UserInfoManager.getInstance(this);
        UserInfo userInfo = userInfoManager.getUserInfo(AccountManager.getAccountId());
        if (userInfo != null) {
          userInfo.setSkinId(resourceId + "");
          userInfoManager.updateUserInfo(userInfo);
        }
        ThemeManager.resetTheme();
        ThemeManager.loadTheme();
        AppConfig.keyboardBagType = 1;
        AppFileManager.getInstance(SuperphoneApplication.c()).putInt("currentkeyboardBagType", 1);
        EventLogger.onKeyboardChanged();
        AppFileManager.getInstance(this).putInt("currentKeyBordBackGround", 0);
        this.adapter.notifyDataSetChanged();
        ActionLogger.report(4, this.selectedSkill.getName());
      } else if (!NetworkUtils.isConnected()) {
        // Without a connection the missing network is only reported, and nothing is downloaded.
        ActionLogger.reportNoNetwork(this);
      } else {
        // The task gets a null argument, and the static id is recorded only after the download is
        // started.
        new ResourceDownloadTask(null).executeTask(new SkillResource[] { this.selectedSkill });
        downloadedSkinId = StringUtils.toInt(this.selectedSkill.getId());
      }
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Checked on every resume so that the button label follows membership changes made on the
    // member page.
    MemberPrivilege localMemberPrivilege = MemberPrivilegeManager.getInstance(SuperphoneApplication.c()).getPrivilege(AccountManager.getUserId());
    if ((localMemberPrivilege != null) && ("1".equals(localMemberPrivilege.getVip()))) {
      this.openMemberButton.setText(R.string.renewal_money);
    } else {
      this.openMemberButton.setText(R.string.open_member);
    }
    int curThemeId = ThemeManager.getCurrentThemeId();
    // For non-default themes, the button background is refreshed and reapplied from ThemeManager.
    if (curThemeId != 0) {
      ThemeManager.refreshDrawable("music_button_pressed.9");
      this.openMemberButton.setBackgroundDrawable(ThemeManager.getDrawable("music_button_pressed.9"));
    }
  }
}
