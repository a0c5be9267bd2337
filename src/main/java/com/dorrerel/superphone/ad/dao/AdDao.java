/*
 * Reads and writes rows of the adinfo table through the wrapper's query, insert, update and delete
 * helpers. saveAd adds a row only when its id is new, updateAd rewrites an existing row's content,
 * and getLatestAd reads back the first row when sorted by id descending. Errors in saveAd and
 * getLatestAd are caught and dropped, so callers get nothing saved, or a null or partly filled
 * result, instead of an exception.
 */
package com.dorrerel.superphone.ad.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.ad.entity.AdInfo;
import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;

public class AdDao extends SQLiteDatabaseWrapper
{
  public AdDao(SQLiteDatabase db, Context ctx)
  {
    super(db, ctx);
  }

  public void saveAd(AdInfo adInfo)
  {
    Cursor cursor = null;
    try
    {
      cursor = query("adinfo", null, "id = ?", new String[] { adInfo.getId() }, null, null, "id desc", null);
      // An existing row with the same id blocks the insert, so a repeated ad keeps its stored
      // values, failtime included. A null cursor also skips the insert.
      if ((cursor != null) && (!cursor.moveToNext()))
      {
        ContentValues values = new ContentValues();
        values.put("id", adInfo.getId());
        values.put("url", adInfo.getUrl());
        values.put("type", adInfo.getType());
        values.put("duration", adInfo.getDuration());
        values.put("failtime", adInfo.getFailtime());
        values.put("content", adInfo.getContent());
        insert("adinfo", values);
      }
      return;
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  public AdInfo getLatestAd()
  {
    AdInfo adInfo = null;
    Cursor cursor = null;
    try
    {
      cursor = query("adinfo", null, null, null, null, null, "id desc", null);
      if ((cursor != null) && (cursor.moveToNext()))
      {
        adInfo = new AdInfo();
        adInfo.set_id(cursor.getString(cursor.getColumnIndex("_id")));
        adInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
        adInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        adInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
        adInfo.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        adInfo.setFailtime(cursor.getString(cursor.getColumnIndex("failtime")));
        adInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
      }
      return adInfo;
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    // On a read error whatever was filled in so far is returned
    return adInfo;
  }

  public void deleteFailedAds()
  {
    // Removes every row whose failtime equals 3, whatever its id.
    delete("adinfo", "failtime = 3", null);
  }

  public void deleteAd(String id)
  {
    delete("adinfo", "id = ?", new String[] { id });
  }

  public void updateAd(String id, String url, String duration, String type, String content)
  {
    ContentValues values = new ContentValues();
    values.put("url", url);
    values.put("type", type);
    values.put("content", content);
    values.put("duration", duration);
    // failtime and _id keep their old values. When no row has this id, the update changes nothing
    // and adds no row.
    update("adinfo", values, "id = ?", new String[] { id });
  }
}
