/*
 * Fetches one ad's details from the server off the main thread, saves them into the ad table of
 * the user named in preferences, and reports them back on the main thread. doInBackground fills
 * the instance fields and onPostExecute later reads them, so these fields carry the result between
 * the two threads. The listener gets 0 on success and -1 when the response is not usable.
 */
package com.dorrerel.superphone.ad.asynctask;

import com.dorrerel.superphone.ad.dao.AdDao;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFetchTask extends AsyncTask<String, Integer, Integer>
{
  private MapCallback listener;
  private String adId = "";
  private String adUrl = "";
  private String adDuration = "";
  private String adType = "";
  private String adContent = "";

  public AdFetchTask(MapCallback paramMapCallback)
  {
    this.listener = paramMapCallback;
  }

  @Override
  protected Integer doInBackground(String[] params)
  {
    // params[0] must hold the ad id. It is stored even when the fetch fails, so the listener still
    // learns which ad was asked for.
    this.adId = params[0];
    int i = -1;
    HttpConfig localHttpConfig = ServerApi.getAd(params[0]);
    AppLogs.logWarning("testuser", "获取广告详情:" + localHttpConfig.token);
    JSONObject localJSONObject;
    // Only a response whose retry flag is set and whose timeoutMs equals 200 is parsed. Any other
    // response leaves i at -1 and every field empty.
    if ((localHttpConfig.retry) && (localHttpConfig.timeoutMs == 200))
      try
      {
        localJSONObject = new JSONObject(localHttpConfig.token);
        if ((localJSONObject.has("errno")) && (localJSONObject.getInt("errno") == 0))
        {
          AdDao localAdDao = new AdDao(DatabaseManager.getInstance().getDatabase(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")), SuperphoneApplication.getAppContext());
          // i becomes 0 before the fields are read. If a later getString throws, the catch returns
          // 0 with only the fields read so far and no table update.
          i = localJSONObject.getInt("errno");
          this.adUrl = localJSONObject.getString("url");
          this.adDuration = localJSONObject.getString("duration");
          this.adType = localJSONObject.getString("type");
          this.adContent = localJSONObject.getString("content");
          localAdDao.updateAd(params[0], this.adUrl, this.adDuration, this.adType, this.adContent);
        }
        else
        {
          return -1;
        }
      }
      catch (JSONException localJSONException)
      {
        return i;
      }
    return i;
  }

  @Override
  protected void onPostExecute(Integer paramInteger)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("resultCode", paramInteger);
    localHashMap.put("url", this.adUrl);
    localHashMap.put("duration", this.adDuration);
    localHashMap.put("id", this.adId);
    localHashMap.put("type", this.adType);
    localHashMap.put("content", this.adContent);
    if (this.listener != null)
      this.listener.onData(MainFragmentActivity.adRequestCode, localHashMap);
  }
}
