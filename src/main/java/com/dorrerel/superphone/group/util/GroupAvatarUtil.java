/*
 * Builds a group's head picture from its members' pictures and writes it where GroupHeaderUtil
 * looks. Member pictures are found by user id, first through the friend list and then through
 * GroupManager's members. They are taken only from ImageLoader's memory or disk cache, so nothing
 * is downloaded here. combineAvatars places up to nine of them on a 150-pixel grey square, and
 * saveGroupAvatar writes the result as a PNG under the group's id.
 */
package com.dorrerel.superphone.group.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.group.adapter.GroupMemberAdapter;
import com.dorrerel.superphone.group.data.GroupManager;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Makes a group's head picture from its members' head pictures (those already downloaded) and
 * saves it for GroupHeaderUtil.
 */
public class GroupAvatarUtil {

    /** Side of the combined picture in pixels. */
    static final int SIZE = 150;

    /**
     * Looks in the memory cache first, then decodes the disk cache file. The result is null when
     * the url is empty, the loader is not initialised, or the picture was never downloaded.
     */
    private static Bitmap cachedImage(String url) {
        if (StringUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
        if (bitmap == null) {
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            if (file != null && file.isFile()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        return bitmap;
    }

    public static Bitmap getMyAvatar() {
        UserInfo info = new UserStore(SuperphoneApplication.getAppContext()).findUserInfo(UserSession.getUsername());
        return info == null ? null : cachedImage(info.getImageUrl());
    }

    public static Bitmap getUserAvatar(String userId) {
        // A friend's picture url wins over the url a group member carries.
        DorrerelFriend friend = GroupMemberAdapter.findFriend(userId);
        if (friend != null) {
            return cachedImage(friend.smallHeadPicUrl);
        }
        GroupUserEntity member = GroupManager.getInstance().findMember(userId);
        return member == null ? null : cachedImage(member.getImageurl());
    }

    public static String getUserName(String userId) {
        DorrerelFriend friend = GroupMemberAdapter.findFriend(userId);
        if (friend != null) {
            return friend.getShowName(false);
        }
        GroupUserEntity member = GroupManager.getInstance().findMember(userId);
        // An unknown user gives "", unlike GroupNameUtils.getShowName, which falls back to a fixed
        // text.
        return member == null ? "" : GroupNameUtils.getShowName(member);
    }

    public static Bitmap getDefaultAvatar(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.head_icon_1);
    }

    /**
     * Lays the pictures out on a grid of 2 or 3 columns (up to 9 pictures) on a light grey square.
     */
    public static Bitmap combineAvatars(List<Bitmap> avatars) {
        // Pictures after the ninth are ignored, and an empty list gives null rather than a blank
        // square.
        int count = Math.min(avatars.size(), 9);
        if (count == 0) {
            return null;
        }
        // 1 picture uses one column, 2 to 4 use two, and 5 to 9 use three. For 5 pictures, columns
        // is 3, rows is 2, cell is (150-16)/3 = 44 and top is (150-88-4)/2 = 29. For 1 picture,
        // cell is (150-8)/1 = 142 and top is 4.
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        int gap = 4;
        int cell = (SIZE - gap * (columns + 1)) / columns;
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.rgb(0xdd, 0xdd, 0xdd));
        int top = (SIZE - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            Bitmap avatar = avatars.get(i);
            // A null picture leaves its cell grey, and the other pictures keep their places.
            if (avatar == null) {
                continue;
            }
            int row = i / columns;
            // The last row may be short, so it is centred on its own count. With 5 pictures, row 0
            // starts at (150-132-8)/2 = 5 and row 1 holds 2 pictures starting at (150-88-4)/2 =
            // 29.
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int left = (SIZE - inRow * cell - (inRow - 1) * gap) / 2;
            int x = left + (i % columns) * (cell + gap);
            int y = top + row * (cell + gap);
            canvas.drawBitmap(avatar, null, new Rect(x, y, x + cell, y + cell), null);
        }
        return result;
    }

    public static void saveGroupAvatar(Bitmap bitmap, String groupId) {
        if (bitmap == null || StringUtils.isEmpty(groupId)) {
            return;
        }
        File file = GroupHeaderUtil.headerFile(groupId);
        // The parent directory is created before writing, in case the folder does not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. Write errors are printed,
            // not thrown, and the stream is closed in finally.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
