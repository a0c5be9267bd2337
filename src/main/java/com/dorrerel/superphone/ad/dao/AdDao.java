package com.dorrerel.superphone.ad.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.ad.entity.AdInfo;
import com.dorrerel.superphone.common.base.SQLiteDatabaseWrapper;

/**
 * Reads and writes rows of the adinfo table.
 */
public class AdDao extends SQLiteDatabaseWrapper
{
  public AdDao(SQLiteDatabase paramSQLiteDatabase, Context paramContext)
  {
    super(paramSQLiteDatabase, paramContext);
  }

  /**
   * Inserts only when the query finds no matching row, so an existing row is left unchanged. Any
   * exception is swallowed, which makes a failed save silent.
   */
  public void saveAd(AdInfo paramAdInfo)
  {
    Cursor localCursor = null;
    try
    {
      localCursor = query("adinfo", null, "id = ?", new String[] { paramAdInfo.getId() }, null, null, "id desc", null);
      if ((localCursor != null) && (!localCursor.moveToNext()))
      {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("id", paramAdInfo.getId());
        localContentValues.put("url", paramAdInfo.getUrl());
        localContentValues.put("type", paramAdInfo.getType());
        localContentValues.put("duration", paramAdInfo.getDuration());
        localContentValues.put("failtime", paramAdInfo.getFailtime());
        localContentValues.put("content", paramAdInfo.getContent());
        insert("adinfo", localContentValues);
      }
      return;
    }
    catch (Exception localException)
    {
    }
    finally
    {
      // The cursor is closed on every path, including the swallowed exception.
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Sorts by id descending and takes the first row. Returns null when the table is empty.
   */
  public AdInfo getLatestAd()
  {
    AdInfo localAdInfo = null;
    Cursor localCursor = null;
    try
    {
      localCursor = query("adinfo", null, null, null, null, null, "id desc", null);
      if ((localCursor != null) && (localCursor.moveToNext()))
      {
        localAdInfo = new AdInfo();
        localAdInfo.set_id(localCursor.getString(localCursor.getColumnIndex("_id")));
        localAdInfo.setId(localCursor.getString(localCursor.getColumnIndex("id")));
        localAdInfo.setUrl(localCursor.getString(localCursor.getColumnIndex("url")));
        localAdInfo.setContent(localCursor.getString(localCursor.getColumnIndex("content")));
        localAdInfo.setDuration(localCursor.getString(localCursor.getColumnIndex("duration")));
        localAdInfo.setFailtime(localCursor.getString(localCursor.getColumnIndex("failtime")));
        localAdInfo.setType(localCursor.getString(localCursor.getColumnIndex("type")));
      }
      return localAdInfo;
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    // On a read error whatever was filled in so far is returned
    return localAdInfo;
  }

  /**
   * Removes only rows whose failtime equals exactly 3.
   */
  public void deleteFailedAds()
  {
    delete("adinfo", "failtime = 3", null);
  }

  public void deleteAd(String paramString)
  {
    delete("adinfo", "id = ?", new String[] { paramString });
  }

  /**
   * Parameter order is id, url, duration, type, content. Failtime is not touched, and if no row
   * has this id nothing is written.
   */
  public void updateAd(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("url", paramString2);
    localContentValues.put("type", paramString4);
    localContentValues.put("content", paramString5);
    localContentValues.put("duration", paramString3);
    update("adinfo", localContentValues, "id = ?", new String[] { paramString1 });
  }
}
