/*
 * Renders a chat message list in which getView picks a builder by each message's commType: text,
 * image, sound or image-text. Every builder inflates a new row rather than reusing convertView.
 * The builders store the row's widgets in shared fields, so those fields describe only the most
 * recently built row. A row gets a date header when its day differs from the previous message's.
 * Sound rows in state 0 start a download whose result comes back through MessageHandler, which
 * updates the same list and calls notifyDataSetChanged.
 */
package com.dorrerel.superphone.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.entity.ImageTextEntity;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.widget.face.FaceAnimator;
import com.dorrerel.superphone.chat.widget.face.FaceImageGetter;
import com.dorrerel.superphone.chat.widget.face.FaceUtil.FaceType;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ImageTextParser;
import com.dorrerel.superphone.common.util.ApkDownloadTask;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.CopyableMap;
import com.dorrerel.superphone.common.util.DisplayUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天消息列表自定义适配器
 */
public class MessageListAdapter extends BaseAdapter {
    /**
     * getWeekDay indexes this array with Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to
     * index 0 and Saturday (7) to index 6.
     */
    public static String weekNames[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    Context context;
    /**
     * The caller's list is stored by reference, so later changes to it, and the changes
     * MessageHandler makes by index, show up on the next refresh.
     */
    ArrayList<MessageInfo> messages;
    private LayoutInflater inflater;
    /**
     * These widget fields are reassigned by each builder call and point into whichever row was
     * built last.
     */
    ImageView headerImage = null, imageView = null, bodyImage = null;//聊天栏头像和身体里的图片
    private FrameLayout imageFrame = null;//图片外的FrameLayout
    private RelativeLayout soundLayout = null;//声音在item中外的RelativeLayout
    TextView statusText = null, bodyText = null, soundText = null, dateText = null, progressText = null, statusTimeText = null;//文本
    LinearLayout progressLayout = null;//进度条外的布局
    View progressBar = null, contentView = null;//进度条，内容
    ImageView progressIcon = null, unreadImage = null;//发送中图标imageView,未读图标imageView
    FaceAnimator faceHelper = null;
    MessageInfo playingMessage = null;
    ImageView stopIcon = null;

    private UserInfo currentUser = null;

    /**
     * Created with the no-argument Handler constructor, which binds to the current thread's
     * Looper, so the adapter must be constructed on a thread that has one, such as the main
     * thread.
     */
    private Handler handler = new MessageHandler(this);
    View animationView = null;
    FaceImageGetter faceDrawable = null;
    FaceImageGetter gifFaceDrawable = null;
    EventCallback callback = null;

    public MessageListAdapter(Context context1, ArrayList<MessageInfo> messageInfos) {
        context = context1;
        messages = messageInfos;
        faceHelper = new FaceAnimator(context1);
        // The face animator's thread is started here, once per adapter, before any row uses
        // applyFaces.
        faceHelper.startThread();

        new CopyableMap<>(1);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            // Out-of-range positions, including -1 from needDateHeader on the first row, return
            // null instead of throwing.
            if (getCount() > 0 && position >= 0 && position < messages.size()) {
                return messages.get(position);
            }
        } catch (Exception e) {

        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a null item the incoming convertView is returned unchanged, which may itself be
        // null.
        MessageInfo messageInfo = (MessageInfo) getItem(position);
        if (null != messageInfo) {
            // commType 0 is text, 1 image, 2 sound and 3 image-text; any other value is rendered
            // as text.
            switch (messageInfo.getCommType()) {
                case 0:
                    convertView = buildTextItem(position, messageInfo);
                    break;
                case 1:
                    convertView = buildImageItem(position, messageInfo);
                    break;
                case 2:
                    convertView = buildSoundItem(position, messageInfo);
                    break;
                case 3:
                    convertView = buildImageTextItem(position, messageInfo);
                    break;
                default:
                    convertView = buildTextItem(position, messageInfo);
            }
        }
        return convertView;
    }

    public View buildImageTextItem(int position, MessageInfo ti) {
        View view = getInflater().inflate(R.layout.view_chat_image_text_item, null);
        TextView dateText = (TextView) view.findViewById(R.id.chating_item_date);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView writerTv = (TextView) view.findViewById(R.id.textView);
        // The header appears only when the creation time is non-empty and this row starts a new
        // day compared with the row above it.
        if (!StringUtils.isEmpty(ti.getCreateTime()) && needDateHeader(position, position - 1)) {
            dateText.setText(formatTime(ti.getCreateTime()));
            dateText.setVisibility(TextView.VISIBLE);
        } else {
            dateText.setVisibility(TextView.GONE);
        }

        if (!TextUtils.isEmpty(ti.getBody())) {
            // Every backslash is removed before parsing, so an escaped body such as
            // {\"title\":\"a\"} becomes {"title":"a"}; any backslash inside the content is removed
            // as well.
            String json = ti.getBody().replace("\\", "");
            ImageTextParser p = new ImageTextParser();
            ImageTextEntity entity = p.parseImageText(json);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.getImg_url(), imageView,
                    new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).build());
            writerTv.setText(entity.getTitle());
            // Only the body layout gets the click listener, and it receives the parsed entity.
            view.findViewById(R.id.chat_body_layout).setOnClickListener(new ImageTextClickListener(this, entity));
        }
        return view;
    }


    //加载头像
    private void loadAvatar(ImageView headerImage) {
        // The user record is looked up once and cached; while it is not found or the lookup
        // throws, it stays null and is looked up again on the next call.
        if (currentUser == null) {
            try {
                String userID = new PrefsStore(SuperphoneApplication.getAppContext()).getString("username");
                if (!StringUtils.isEmpty(userID)) {
                    UserStore userInfoDao = new UserStore(context);
                    currentUser = userInfoDao.findUserInfo(userID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String avatarUrl = null;
        if (null != currentUser) {
            avatarUrl = currentUser.getImageUrl();
        }
        // With no user or no image URL, a null URL is passed to the image loader; the image gets
        // corners rounded by 8 and is scaled exactly to the view.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatarUrl, headerImage,
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build(),
                new PlaceholderImageLoadListener(this, headerImage));
    }

    @SuppressWarnings("deprecation")
    private View buildSoundItem(int position, MessageInfo messageInfo) {
        View view;
        // Only "receiver" uses the left-hand layout; "send" and any other type use the right-hand
        // one.
        if ("receiver".equals(messageInfo.getMsgSendType())) {
            view = getInflater().inflate(R.layout.view_chat_chating_item_sound_left, null, false);
        } else {
            view = getInflater().inflate(R.layout.view_chat_chating_item_sound_right, null, false);
        }

        //声音图标，发送进度条，发送中图标，发送进度文本，发送层次布局,发送状态外的发送时间，未读图标，声音布局，声音文本
        bodyImage = (ImageView) view.findViewById(R.id.chating_item_sound_icon);
        progressBar = view.findViewById(R.id.chating_item_progressbar);
        progressIcon = (ImageView) view.findViewById(R.id.chating_item_progress_icon);
        progressText = (TextView) view.findViewById(R.id.chating_item_progress_text);
        progressLayout = (LinearLayout) view.findViewById(R.id.chating_item_sound_send_layout);
        statusTimeText = (TextView) view.findViewById(R.id.chating_item_status_time);
        unreadImage = (ImageView) view.findViewById(R.id.chating_item_sound_unread);
        soundLayout = (RelativeLayout) view.findViewById(R.id.chating_item_sound_layout);
        soundText = (TextView) view.findViewById(R.id.chating_item_sound_text);

        //音频文本存储的是音频文件的时长的值
        if (!StringUtils.isEmpty(messageInfo.getM_fileLength())) {
            try {
                // The stored length is read as milliseconds and shown in whole seconds, so "12500"
                // becomes 12 and displays as 12".
                long value = Long.valueOf(messageInfo.getM_fileLength()) / 1000;
                soundText.setText(value + "\"");
                //根据时长设定宽度
                if ("send".equals(messageInfo.getMsgSendType()) && value > 0) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) soundLayout.getLayoutParams();
                    float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics());
                    lp.width = (int) (width + DisplayUtil.scale(value * 3));
                    soundLayout.setLayoutParams(lp);
                } else if ("receiver".equals(messageInfo.getMsgSendType()) && value > 0) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) soundLayout.getLayoutParams();
                    float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics());
                    lp.width = (int) (width + DisplayUtil.scale(value * 3));
                    soundLayout.setLayoutParams(lp);
                }

            } catch (Exception e) {
                AppLogs.logStackTrace(e);
            }
        }
        headerImage = (ImageView) view.findViewById(R.id.chating_item_header);//图像
        if ("send".equals(messageInfo.getMsgSendType())) {
            headerImage.setOnClickListener(new ChatOpenClickListener(this));
        } else {
            headerImage.setOnClickListener(new ChatCloseClickListener(this));
        }

        dateText = (TextView) view.findViewById(R.id.chating_item_date);
        if (!StringUtils.isEmpty(messageInfo.getCreateTime()) && needDateHeader(position, position - 1)) {
            dateText.setText(formatTime(messageInfo.getCreateTime()));
            dateText.setVisibility(TextView.VISIBLE);
        } else {
            dateText.setVisibility(TextView.GONE);
        }

        statusText = (TextView) view.findViewById(R.id.chating_item_status);//重新发送
        // The status view is cleared first so that only the failure state below gives it a
        // background.
        statusText.setOnClickListener(null);
        statusText.setText("");
        statusText.setBackgroundResource(0);

        // State 4 shows the send-failed background and blanks the status time.
        if (messageInfo.getState() == 4) {
            statusText.setBackgroundResource(R.drawable.chating_send_false_left);
            statusTimeText.setText("");
            statusTimeText.setVisibility(TextView.INVISIBLE);
        }

        // The time stays empty when createTime is missing or not a number; otherwise it is that
        // epoch-millisecond value formatted as HH:mm in the default time zone.
        String time = "";
        try {

            if (!StringUtils.isEmpty(messageInfo.getCreateTime())) {
                Date messageDate = new Date(Long.valueOf(messageInfo.getCreateTime()));

                SimpleDateFormat myFmt4 = new SimpleDateFormat("HH:mm");
                time = myFmt4.format(messageDate);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // For acknowledged sent messages and for received ones, the time text is filled in but the
        // view is left invisible.
        if (messageInfo.getAck() == 1 && "send".equals(messageInfo.getMsgSendType())) {
            //是发送，并且发送成功的，设置发送时间
            statusTimeText.setText("");
            statusTimeText.setVisibility(TextView.INVISIBLE);

            statusTimeText.setText(time + "");
        } else if ("receiver".equals(messageInfo.getMsgSendType())) {
            //是收取的
            statusTimeText.setText(time);
            statusTimeText.setVisibility(TextView.INVISIBLE);
        }

        //发送中状态
        if (messageInfo.getState() == 0) {
            if (progressIcon != null) progressIcon.setVisibility(ImageView.VISIBLE);
            AppUtils.startAnimation(SuperphoneApplication.getAppContext(), progressIcon, R.anim.chating_send_proess_rotate);
        } else {
            if (progressIcon != null) progressIcon.setVisibility(ImageView.GONE);
        }

        //下载音频
        if (!StringUtils.isEmpty(messageInfo.getBody()) && messageInfo.getState() == 0) {
            ApkDownloadTask task = new ApkDownloadTask(new ServerApi(context).getMessageUrl(messageInfo.getBody()), handler);
            task.setFilePath(AppDirs.audioDir + "/" + System.currentTimeMillis());
            task.setResultCode(position);
            task.startDownload();
        }

        // Rows store their position as tag, because the click and long-click listeners are shared
        // by all rows.
        soundLayout.setTag(position);
        soundLayout.setOnClickListener(itemClickListener);
        soundLayout.setOnLongClickListener(itemLongClickListener);

        view.setTag(position);
        view.setOnLongClickListener(itemLongClickListener);

        if ("send".equals(messageInfo.getMsgSendType())) {
            loadAvatar(headerImage);
        } else {
            // Received messages show a bundled icon with corners rounded by 8 instead of loading
            // an avatar.
            headerImage.setImageDrawable(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_secretary_icon), 8, 0));
        }
        return view;
    }

    /**
     * The inflater is fetched from the context on first use and reused after that.
     */
    LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return (inflater);
    }

    public View buildTextItem(int position, MessageInfo messageInfo) {
        View view;
        if ("receiver".equals(messageInfo.getMsgSendType())) {
            view = getInflater().inflate(R.layout.view_chat_chating_item_left, null, false);
        } else {
            view = getInflater().inflate(R.layout.view_chat_chating_item_right, null, false);
        }

        bodyText = (TextView) view.findViewById(R.id.chating_item_body);
        progressIcon = (ImageView) view.findViewById(R.id.chating_item_progress_icon);//发送中图标
        statusText = (TextView) view.findViewById(R.id.chating_item_status);//重新发送（发送失败+样式）
        statusTimeText = (TextView) view.findViewById(R.id.chating_item_status_time);

        dateText = (TextView) view.findViewById(R.id.chating_item_date);

        headerImage = (ImageView) view.findViewById(R.id.chating_item_header);//图像

        if ("send".equals(messageInfo.getMsgSendType())) {
            headerImage.setOnClickListener(new ChatOpenRetryClickListener(this));
        } else {
            headerImage.setOnClickListener(new ChatCloseRetryClickListener(this));
        }
        if (!StringUtils.isEmpty(messageInfo.getBody())) {
            // The body goes through the face animator with the message ID and two getters that are
            // shared by all rows; each getter call resets that getter's face type and size before
            // this row uses it.
            faceHelper.applyFaces(
                    messageInfo.get_ID(),
                    bodyText,
                    messageInfo.getBody(),
                    getFaceDrawable(FaceType.DefaultFace),
                    getGifFaceDrawable(FaceType.DefaultGifFace), true);

            // LinkMovementMethod lets links within the rendered text respond to taps.
            bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //根据状态设置发送失败图标样式
        statusText.setOnClickListener(null);
        statusText.setText("");
        statusText.setBackgroundResource(0);

        if (messageInfo.getState() == 4) {
            statusText.setBackgroundResource(R.drawable.chating_send_false_left);
            statusTimeText.setText("");
            statusTimeText.setVisibility(TextView.INVISIBLE);
        }

        String time = "";
        try {


            if (!StringUtils.isEmpty(messageInfo.getCreateTime())) {
                Date messageDate = new Date(Long.valueOf(messageInfo.getCreateTime()));

                SimpleDateFormat myFmt4 = new SimpleDateFormat("HH:mm");
                time = myFmt4.format(messageDate);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (messageInfo.getAck() == 1 && "send".equals(messageInfo.getMsgSendType())) {
            //是发送，并且发送成功的，设置发送时间
            statusTimeText.setText("");
            statusTimeText.setVisibility(TextView.INVISIBLE);

            statusTimeText.setText(time + "");
        } else if ("receiver".equals(messageInfo.getMsgSendType())) {
            //是收取的
            statusTimeText.setText(time);
            statusTimeText.setVisibility(TextView.INVISIBLE);
        }

        if (!StringUtils.isEmpty(messageInfo.getCreateTime()) && needDateHeader(position, position - 1)) {
            dateText.setText(formatTime(messageInfo.getCreateTime()));
            dateText.setVisibility(TextView.VISIBLE);
        } else
            dateText.setVisibility(TextView.GONE);

        if ("send".equals(messageInfo.getMsgSendType())) {
            loadAvatar(headerImage);
        } else {
            headerImage.setImageDrawable(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_secretary_icon), 8, 0));
        }
        // Both the body text and the whole row carry the position and the shared long-click
        // listener, so a long press on either reaches the same handler.
        bodyText.setTag(position);
        bodyText.setOnLongClickListener(itemLongClickListener);

        view.setTag(position);
        view.setOnLongClickListener(itemLongClickListener);
        return view;
    }

    public View buildImageItem(int position, MessageInfo messageInfo) {
        View view;
        if ("receiver".equals(messageInfo.getMsgSendType())) {
            view = getInflater().inflate(R.layout.view_chat_chating_item_img_left, null, false);
        } else {
            view = getInflater().inflate(R.layout.view_chat_chating_item_img_right, null, false);
        }
        //进度，发送进度区域，发送失败重发，发送失败时间，图片内容（进行css样式设计），图片外布局
        progressText = (TextView) view.findViewById(R.id.chating_item_progress_text);
        progressLayout = (LinearLayout) view.findViewById(R.id.chating_item_progress_layout);
        statusText = (TextView) view.findViewById(R.id.chating_item_status);
        statusTimeText = (TextView) view.findViewById(R.id.chating_item_status_time);
        bodyImage = (ImageView) view.findViewById(R.id.chating_item_body_image);
        imageFrame = (FrameLayout) view.findViewById(R.id.chating_item_img_framelayout);//图片外的布局
        progressIcon = (ImageView) view.findViewById(R.id.chating_item_progress_icon);//正在发送图标

        headerImage = (ImageView) view.findViewById(R.id.chating_item_header);//图像
        if ("send".equals(messageInfo.getMsgSendType())) {
            headerImage.setOnClickListener(new ChatOpenResendClickListener(this));
        } else {
            headerImage.setOnClickListener(new ChatCloseResendClickListener(this));
        }

        dateText = (TextView) view.findViewById(R.id.chating_item_date);
        if (!StringUtils.isEmpty(messageInfo.getCreateTime()) && needDateHeader(position, position - 1)) {
            dateText.setText(formatTime(messageInfo.getCreateTime()));
            dateText.setVisibility(TextView.VISIBLE);
        } else {
            dateText.setVisibility(TextView.GONE);
        }

        statusText.setOnClickListener(null);
        statusText.setText("");
        statusText.setBackgroundResource(0);

        //绘制图片区域
        if (messageInfo.getM_localFileName() == null || "".equals(messageInfo.getM_localFileName())) {
            Drawable sd = context.getResources().getDrawable(R.drawable.chating_img_down_false);
            Bitmap b1 = BitmapUtils.drawableToBitmap(sd);
            b1 = BitmapUtils.roundPressedRescaleBitmap(b1, AppUtils.dpToPx(context, 80f));

            bodyImage.setImageBitmap(b1);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bodyImage.getLayoutParams();
            lp.height = b1.getHeight();
            lp.width = b1.getWidth();

            progressLayout.setLayoutParams(lp);

        } else {
            String localFileName = messageInfo.getM_localFileName();
            if (localFileName != null) {
                bodyImage.setTag(localFileName);
                // A file that cannot be decoded falls back to the same placeholder, so the sizing
                // below always has a bitmap.
                Bitmap b1 = BitmapFactory.decodeFile(localFileName);
                if (b1 == null) {
                    b1 = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.chating_img_down_false));
                }
                // The target height is clamped to between 80dp and 120dp; at density 2 that is 160
                // to 240 pixels, so a 100-pixel-high image is given 160 and a 500-pixel one 240.
                int height = b1.getHeight();
                int maxHeight = AppUtils.dpToPx(context, 120f);
                int minHeight = AppUtils.dpToPx(context, 80f);

                if (height < minHeight) {
                    height = minHeight;
                }

                if (height > maxHeight) {
                    height = maxHeight;
                }

                b1 = BitmapUtils.roundPressedRescaleBitmap(b1, height);

                bodyImage.setImageBitmap(b1);

                //根据图片进行设定 图片的高度
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bodyImage.getLayoutParams();
                lp.height = b1.getHeight();
                lp.width = b1.getWidth();

                System.out.println("lp.height=" + lp.height + ", lp.width=" + lp.width);
                progressLayout.setLayoutParams(lp);
                //进度区域
                if ("send".equals(messageInfo.getMsgSendType())) {
                    progressLayout.setBackgroundResource(R.drawable.chating_pic_right_ok_css);
                } else {
                    progressLayout.setBackgroundResource(R.drawable.chating_pic_left_ok_css);
                }


            }
        }
        // When the body holds a server key, its URL is loaded into the same image view, and the
        // view's tag switches from the local file name to that key.
        if (!StringUtils.isEmpty(messageInfo.getBody())) {

            final String key = messageInfo.getBody();
            bodyImage.setTag(key);

            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(new ServerApi(context).getMessageUrl(messageInfo.getBody()),
                    bodyImage,
                    new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build(),
                    new ChatImageLoadListener(this, messageInfo, key),
                    new ChatImageProgressListener(this));

        }
        // The failure background is applied after the image setup, so failed sends still show
        // their image along with the failed mark.
        if (messageInfo.getState() == 4) {
            statusText.setBackgroundResource(R.drawable.chating_send_false_left);
            statusTimeText.setText("");
            statusTimeText.setVisibility(TextView.INVISIBLE);
        }

        String time = "";
        try {

            if (!StringUtils.isEmpty(messageInfo.getCreateTime())) {
                Date messageDate = new Date(Long.valueOf(messageInfo.getCreateTime()));

                SimpleDateFormat myFmt4 = new SimpleDateFormat("HH:mm");
                time = myFmt4.format(messageDate);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (messageInfo.getAck() == 1 && "send".equals(messageInfo.getMsgSendType())) {
            //是发送，并且发送成功的，设置发送时间
            statusTimeText.setText("");
            statusTimeText.setVisibility(TextView.INVISIBLE);

            statusTimeText.setText(time + "");
        } else if ("receiver".equals(messageInfo.getMsgSendType())) {
            //是收取的
            statusTimeText.setText(time);
            statusTimeText.setVisibility(TextView.INVISIBLE);
        }


        // State 0 shows the spinning send icon; any other state hides it.
        if (messageInfo.getState() == 0) {
            if (progressIcon != null) progressIcon.setVisibility(ImageView.VISIBLE);
            AppUtils.startAnimation(SuperphoneApplication.getAppContext(), progressIcon, R.anim.chating_send_proess_rotate);
        } else {
            if (progressIcon != null) progressIcon.setVisibility(ImageView.GONE);
        }

        // The frame is tagged with the position twice, once here and once before the long-click
        // listener is added below; both set the same value.
        imageFrame.setTag(position);
        imageFrame.setOnClickListener(itemClickListener);

        if ("send".equals(messageInfo.getMsgSendType())) {
            loadAvatar(headerImage);
        } else {
            headerImage.setImageDrawable(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_secretary_icon), 8, 0));
        }

        imageFrame.setTag(position);
        imageFrame.setOnLongClickListener(itemLongClickListener);

        view.setTag(position);
        view.setOnLongClickListener(itemLongClickListener);

        return view;

    }

    /**
     * One click listener and one long-click listener serve every row; each row tells them which
     * item it is through the position in its tag.
     */
    View.OnClickListener itemClickListener = new ChatItemClickListener(this);
    View.OnLongClickListener itemLongClickListener = new ChatItemLongClickListener(this);


    /**
     * One getter is created lazily and reused. The face type is set on every call, but only
     * DefaultFace changes the size (to 25 by 25), so other types keep whatever size was set last.
     */
    FaceImageGetter getFaceDrawable(FaceType faceType) {
        if (faceDrawable == null) {
            faceDrawable = new FaceImageGetter(false);
        }
        faceDrawable.setFaceType(faceType, true);
        //如果是默认文件存储表情，减小图标
        if (faceType == FaceType.DefaultFace) {
            faceDrawable.setImageSize(25, 25);//使表情小些
        }
        return faceDrawable;

    }


    /**
     * A separate reused getter handles animated faces; only DefaultGifFace sets its size, to 27 by
     * 27, and other types keep the size set last.
     */
    FaceImageGetter getGifFaceDrawable(FaceType faceType) {
        if (gifFaceDrawable == null) {
            gifFaceDrawable = new FaceImageGetter(false);
        }
        gifFaceDrawable.setFaceType(faceType, true);
        //如果是默认文件存储表情，减小图标
        if (faceType == FaceType.DefaultGifFace) {
            gifFaceDrawable.setImageSize(27, 27);//使表情小些
        }
        return gifFaceDrawable;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(String createTime) {
        Date messageDate = new Date(Long.valueOf(createTime));
        SimpleDateFormat myFmt4 = new SimpleDateFormat("yyyy年MM月dd日");
        return myFmt4.format(messageDate) + " " + getWeekDay(messageDate);
    }

    /**
     * 获取 星期哪天
     */
    public String getWeekDay(Date date) {
        String weekDay = null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int dayIndex = cal.get(Calendar.DAY_OF_WEEK);

        if (dayIndex < 1 || dayIndex > 7) {
            return weekDay;
        }

        weekDay = weekNames[dayIndex - 1];
        return weekDay;
    }


    /**
     * 比较两条相邻消息是不是不同天发送的
     */
    public boolean needDateHeader(int position, int positon2) {
        if (position == 0) {
            return true;
        }

        MessageInfo mMessageInfo1 = (MessageInfo) getItem(position);
        MessageInfo message2 = (MessageInfo) getItem(positon2);

        if (mMessageInfo1 == null || message2 == null) {
            return false;
        }

        String time1 = mMessageInfo1.getCreateTime();
        String time2 = message2.getCreateTime();

        if (time1 == null || time2 == null) {
            return false;
        }

        Date mMessageInfo1Date = new Date(Long.valueOf(time1));
        Date messageDate = new Date(Long.valueOf(time2));

        SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd");
        return !dayFmt.format(messageDate).equals(dayFmt.format(mMessageInfo1Date));
    }

    /***
     * 停止播放音频
     */
    public void stopAnimation() {
        playingMessage = null;
        if (animationView != null) {
            Drawable bgDrawable = animationView.getBackground();
            if (bgDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) bgDrawable).stop();
            }
            animationView.setVisibility(View.INVISIBLE);
        }

        if (stopIcon != null) {
            stopIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the event callback on the adapter, replacing any earlier one.
     */
    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }


}
