/*
 * Maps ResourceInfo objects to and from rows of the resourceDB table through the insert, query,
 * update and delete helpers inherited from SQLiteDatabaseWrapper. Rows arrive by insertResource or
 * insertAll. They are read back as lists by a type range or by the keyboardImgIds column, or
 * singly by resourId, and have their download state updated in place. Each read method opens its
 * own cursor and closes it before returning, including after an SQLiteException. The class also
 * reads the current keyboard sound setting from preferences using the inherited context.
 */
package com.dorrerel.superphone.more.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.entity.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ResourceDao
 * @Description: 底层数据操作
 */
public class ResourceDao extends SQLiteDatabaseWrapper {

    /**
     * The database handle and context are handed to the wrapper, which the query and preference
     * calls below rely on.
     */
    public ResourceDao(SQLiteDatabase dorrerelSettingDB, Context context) {
        super(dorrerelSettingDB, context);
    }

    /**
     * @return boolean
     * @Title: insertResource
     * @Description: 向数据库插入数据
     */
    public boolean insertResource(ResourceInfo info) {
        // Several fields are stored under column names unlike their getters: the remark goes into
        // keyboardImgIds, the extra info into preview and the score into vip. The read methods
        // below apply the same mapping in reverse.
        ContentValues values = new ContentValues();
        values.put("resourId", info.getResourceId());
        // The boolean is stored as 1 or 0, and the readers treat only 1 as true.
        values.put("isNew", info.isNew() ? 1 : 0);
        values.put("resourName", info.getResourceName());
        values.put("keyboardImgIds", info.getRemark());
        values.put("logoImageUrl", info.getLogoImageUrl());
        values.put("resourState", info.getResourceState());
        values.put("resourType", info.getResourceType());
        values.put("downloadUrl", info.getDownloadUrl());
        // The size is stored as decimal text and read back with getInt.
        values.put("filesize", String.valueOf(info.getFileSize()));
        values.put("downloadPercent", info.getDownloadPercent());
        values.put("fileMd5", info.getFileMd5());
        values.put("isUse", info.isUse());
        values.put("preview", info.getExtraInfo());
        values.put("vip", info.getScore());
        long retur = insert("resourceDB", values);
        // Only a row id of -1 counts as failure; any other id means the row was written.
        return retur == -1 ? false : true;
    }

    /**
     * @return List<ResourceInfo>
     * @Title: queryByType
     * @Description: 以资源类型查询
     */
    public List<ResourceInfo> queryByType(String resourTypeLeft, String resourTypeRight) {
        ResourceInfo info = null;
        List<ResourceInfo> infoList = new ArrayList<ResourceInfo>();
        Cursor cursor = null;
        try {
            // Both bounds are exclusive: bounds "100" and "200" select rows whose type is strictly
            // above 100 and below 200, so a row of type 100 is left out.
            cursor = query("resourceDB", null, "resourType>? and resourType<?",
                new String[] {resourTypeLeft, resourTypeRight}, null, null,
                null, null);
            if (cursor != null) {
                // Each row becomes a fresh ResourceInfo. An empty result gives an empty list,
                // never null.
                while (cursor.moveToNext()) {
                    info = new ResourceInfo();
                    info.setResourceId(cursor.getString(cursor.getColumnIndex("resourId")));
                    info.setResourceName(cursor.getString(cursor.getColumnIndex("resourName")));
                    info.setNew(cursor.getInt(cursor.getColumnIndex("isNew")) == 1 ? true
                        : false);
                    info.setLogoImageUrl(cursor.getString(cursor.getColumnIndex("logoImageUrl")));
                    info.setResourceState(cursor.getInt(cursor.getColumnIndex("resourState")));
                    info.setResourceType(cursor.getInt(cursor.getColumnIndex("resourType")));
                    info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                    info.setDownloadPercent(cursor.getInt(cursor.getColumnIndex("downloadPercent")));
                    info.setRemark(cursor.getString(cursor.getColumnIndex("keyboardImgIds")));
                    info.setExtraInfo(cursor.getString(cursor.getColumnIndex("preview")));
                    info.setFileMd5(cursor.getString(cursor.getColumnIndex("fileMd5")));
                    info.setFileSize(cursor.getInt(cursor.getColumnIndex("filesize")));
                    info.setUse(cursor.getInt(cursor.getColumnIndex("isUse")));
                    info.setScore(cursor.getString(cursor.getColumnIndex("vip")));
                    infoList.add(info);
                }
            }
        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return infoList;
    }

    /**
     * @return List<ResourceInfo>
     * @Title: queryByKeyboardImgId
     * @Description: 以皮肤Id选择资源
     */
    public List<ResourceInfo> queryByKeyboardImgId(int keyboardId) {
        ResourceInfo info = null;
        List<ResourceInfo> infoList = new ArrayList<ResourceInfo>();
        Cursor cursor = null;
        try {
            // The integer id is compared as text against keyboardImgIds, the column that holds the
            // resource's remark.
            cursor = query("resourceDB", null, "keyboardImgIds = ?",
                new String[] {keyboardId + ""}, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    info = new ResourceInfo();
                    info.setResourceId(cursor.getString(cursor.getColumnIndex("resourId")));
                    info.setResourceName(cursor.getString(cursor.getColumnIndex("resourName")));
                    info.setNew(cursor.getInt(cursor.getColumnIndex("isNew")) == 1 ? true
                        : false);
                    info.setLogoImageUrl(cursor.getString(cursor.getColumnIndex("logoImageUrl")));
                    info.setResourceState(cursor.getInt(cursor.getColumnIndex("resourState")));
                    info.setResourceType(cursor.getInt(cursor.getColumnIndex("resourType")));
                    info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                    info.setDownloadPercent(cursor.getInt(cursor.getColumnIndex("downloadPercent")));
                    info.setRemark(cursor.getString(cursor.getColumnIndex("keyboardImgIds")));
                    info.setExtraInfo(cursor.getString(cursor.getColumnIndex("preview")));
                    info.setFileMd5(cursor.getString(cursor.getColumnIndex("fileMd5")));
                    info.setFileSize(cursor.getInt(cursor.getColumnIndex("filesize")));
                    info.setUse(cursor.getInt(cursor.getColumnIndex("isUse")));
                    infoList.add(info);
                }
            }
        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return infoList;
    }

    /**
     * Writes only the state, download progress and new flag of the row with the given resourceId;
     * other columns keep their values. The result is false only when the wrapper returns -1, so an
     * update that matched no row still reports true.
     */
    public boolean updateResourceState(ResourceInfo info) {
        boolean return_state = true;
        ContentValues values = new ContentValues();
        values.put("resourState", info.getResourceState());
        values.put("downloadPercent", info.getDownloadPercent());
        values.put("isNew", info.isNew() ? 1 : 0);
        long retur = update("resourceDB", values, "resourId=?",
            new String[] {info.getResourceId()});
        if (retur == -1) {
            return_state = false;
        }
        return return_state;
    }

    /**
     * Reads the int preference currentKeyboardSound, passing 0 as the default, and widens it to
     * long. The database is not touched.
     */
    public long getCurrentKeyboardSound() {
        return new PrefsStore(context).getIntOrDefault("currentKeyboardSound", 0);
    }

    /**
     * Removes every row whose type equals the argument exactly, unlike the range used by
     * queryByType.
     */
    public void deleteByType(int type) {
        delete("resourceDB", "resourType = ?",
            new String[] {type + ""});
    }

    /**
     * @return ResourceInfo
     * @Title: findById
     * @Description: 以Id号查找数据
     */
    public ResourceInfo findById(long id) {
        ResourceInfo info = null;
        Cursor cursor = null;
        try {
            // The long id is turned into text to match resourId.
            cursor = query("resourceDB", null, "resourId =?",
                new String[] { String.valueOf(id) }, null, null, null, null);
            // Only the first matching row is read. Null is returned when nothing matches or the
            // query throws an SQLiteException.
            if (cursor != null && cursor.moveToNext()) {
                info = new ResourceInfo();
                info.setResourceId(cursor.getString(cursor.getColumnIndex("resourId")));
                info.setResourceName(cursor.getString(cursor.getColumnIndex("resourName")));
                info.setNew(cursor.getInt(cursor.getColumnIndex("isNew")) == 1 ? true
                    : false);
                info.setLogoImageUrl(cursor.getString(cursor.getColumnIndex("logoImageUrl")));
                info.setResourceState(cursor.getInt(cursor.getColumnIndex("resourState")));
                info.setResourceType(cursor.getInt(cursor.getColumnIndex("resourType")));
                info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                info.setDownloadPercent(cursor.getInt(cursor.getColumnIndex("downloadPercent")));
                info.setRemark(cursor.getString(cursor.getColumnIndex("keyboardImgIds")));
                info.setFileMd5(cursor.getString(cursor.getColumnIndex("fileMd5")));
                info.setFileSize(cursor.getInt(cursor.getColumnIndex("filesize")));
                info.setUse(cursor.getInt(cursor.getColumnIndex("isUse")));
                info.setExtraInfo(cursor.getString(cursor.getColumnIndex("preview")));
            }
        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    /**
     * Rows are inserted one by one and each result is ignored. A failed insert does not stop the
     * rest, and the caller cannot tell which rows were written.
     */
    public void insertAll(List<ResourceInfo> infoList) {
        for (ResourceInfo info : infoList) {
            insertResource(info);
        }
    }

}
