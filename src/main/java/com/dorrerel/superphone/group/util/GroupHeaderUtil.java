package com.dorrerel.superphone.group.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorrerel.superphone.common.file.AppDirs;

import java.io.File;

/**
 * The group head pictures saved on this phone, one PNG a group under AppDirs.groupImagesDir.
 */
public class GroupHeaderUtil {

    static File headerFile(String groupId) {
        return new File(AppDirs.groupImagesDir, groupId + ".png");
    }

    /** The saved head picture of the group, or null. */
    public static Bitmap getGroupHeader(String groupId) {
        if (groupId == null || groupId.length() == 0) {
            return null;
        }
        File file = headerFile(groupId);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
