/*
 * Downloads one resource to local storage with resume support, tracking progress and state through
 * ResourceDao. Type 2 resources are saved as jpg files in the dialpad directory. Types 3 to 5 are
 * zip archives; they are unzipped and made the current key sound in preferences, in the user info
 * and in KeySoundManager, then reported to the DownloadListener2. The states used are 1
 * downloading, 2 paused, 3 complete and 5 failed. Broadcasts tell the skin or key-sound list
 * screens about each change.
 */
package com.dorrerel.superphone.more.asynctask;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.KeySoundManager;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.util.ZipUtil;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.dao.ResourceDao;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceDownloadTask extends
		AsyncTask<ResourceInfo, Integer, Void> {

	private DownloadListener2 listener;

	public static int activeCount = 0;

	public ResourceDownloadTask(DownloadListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(ResourceInfo... params) {
		ResourceDao dao = new ResourceDao(DatabaseManager.getInstance()
				.getDefaultDatabase(), SuperphoneApplication.getAppContext());

		ResourceInfo resource = params[0];

		resource.setResourceState(1); // 下载中
		// Types 3, 4 and 5 are handled alike as key-sound archives throughout this method.
		if (resource.getResourceType() == 2) {
			BroadcastSender.sendSkinListType(2); // 通知替换界面正在下载

		} else if (resource.getResourceType() == 3
				|| resource.getResourceType() == 4
				|| resource.getResourceType() == 5) {
			BroadcastSender.sendKeyboardSoundListType(1); // 通知替换界面正在下载键盘音
		}

		HttpURLConnection con = null;
		RandomAccessFile raf = null;
		InputStream in = null;
		try {
			URL urlObject = new URL(resource.getDownloadUrl());
			con = (HttpURLConnection) urlObject
					.openConnection();
			con.setReadTimeout(3 * 1000);

			// The range starts at getDownloadPercent, which holds the count of bytes already
			// written, so a paused download resumes where it stopped. For example, 40960 bytes
			// already saved gives bytes=40960- followed by the file size.
			con.setRequestProperty("Range", "bytes="
					+ resource.getDownloadPercent() + "-"
					+ resource.getFileSize());
			File dir = null;
			if (resource.getResourceType() == 2) {
				dir = new File(AppDirs.dialpadBagDir);
				resource.setFilePath(AppDirs.dialpadBagDir
						+ resource.getResourceId() + ".jpg");
			} else if (resource.getResourceType() == 3
					|| resource.getResourceType() == 4
					|| resource.getResourceType() == 5) {
				dir = new File(AppDirs.keyboardSoundDir);
				resource.setFilePath(AppDirs.keyboardSoundDir
						+ resource.getResourceId() + ".zip");
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Opening with rw keeps the existing bytes, and seeking to the saved offset writes the
			// resumed range right after them.
			raf = new RandomAccessFile(
					resource.getFilePath(), "rw");
			raf.seek(resource.getDownloadPercent());
			in = con.getInputStream();
			byte buffer[] = new byte[1024 * 10];
			int len = -1;
			// Each chunk of up to 10 KB advances the byte offset and is written to the database,
			// so progress is kept if the download is interrupted.
			while ((len = in.read(buffer)) != -1) {

				raf.write(buffer, 0, len);
				resource.setDownloadPercent(resource.getDownloadPercent()
						+ len);
				dao.updateResourceState(resource);
				// Nothing here sets state 2, so it comes from another holder of this ResourceInfo.
				// Checking it after each chunk stops the download with the offset already saved.
				if (resource.getResourceState() == 2) { // 暂停下载
					dao.updateResourceState(resource);
					break;
				}
			}
			in.close();
			raf.close();

			// A paused download cancels the task instead of marking it complete.
			if (resource.getResourceState() == 2) { // 暂停下载
				this.cancel(true);
			} else {
				resource.setResourceState(3); // 下载完成
				dao.updateResourceState(resource);
				if (resource.getResourceType() == 2) {
					resource.setNew(false);
					dao.updateResourceState(resource);
					BroadcastSender.sendSkinListResource(
							2,
							resource.getResourceId(),
							resource.getResourceName(), resource
									.getExtraInfo()); // 下载结束，通知替换界面
					AppUtils.logUmengEvent(8,
							resource.getResourceName());
				} else if (resource.getResourceType() == 3
						|| resource.getResourceType() == 4
						|| resource.getResourceType() == 5) {
					// The archive is extracted into a folder named after the resource id inside
					// keyboardSoundDir, e.g. id 12 gives keyboardSoundDir + 12/.
					ZipUtil.unzip(resource.getFilePath(),
							AppDirs.keyboardSoundDir
									+ resource.getResourceId() + "/");

					PrefsStore store = new PrefsStore(
							SuperphoneApplication.getAppContext());

					// The string id is converted with StringUtils.toInt and stored as an int.
					store.putInt2("currentKeyboardSound", StringUtils
							.toInt(resource.getResourceId()));

					UserStore userStore = new UserStore(
							SuperphoneApplication.getAppContext());

					UserInfo userInfo = userStore.findUserInfo(UserSession
							.getUsername());
					if (userInfo != null) {
						userInfo.setKeySoundId(""
								+ StringUtils
										.toInt(resource.getResourceId()));
						userStore.updateUserInfo(userInfo);
					}

					// 将改变的键盘音运用到正在显示的键盘上
					KeySoundManager.applySoundId(Long.valueOf(
							resource.getResourceId()).longValue());

					// 下载结束，通知替换界面
					resource.setNew(false);
					dao.updateResourceState(resource);
					BroadcastSender.sendKeyboardSoundListType(1);

					// The listener runs on this background thread, not on the UI thread.
					if (listener != null) {
						listener.onDownloadFinished(resource);
					}

					AppUtils.logUmengEvent(6,
							resource.getResourceName());
				}
			}

		} catch (Exception e) {
			// Any exception, such as a bad URL or an I/O error, marks state 5 and calls the
			// listener with null, for every resource type.
			resource.setResourceState(5); // 下载失败
			dao.updateResourceState(resource);
			if (resource.getResourceType() == 2) {
				BroadcastSender.sendSkinListType(2); // 通知替换界面下载失败
			} else if (resource.getResourceType() == 3
					|| resource.getResourceType() == 4
					|| resource.getResourceType() == 5) {
				BroadcastSender.sendKeyboardSoundListType(1); // 通知替换界面下载失败
			}
			if (listener != null) {
				listener.onDownloadFinished(null);
			}
		} finally {
			// The streams are already closed on the normal path; closing them here covers the
			// exception path, and errors are ignored.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (Exception ignored) {
			}
			// The connection is released on both the normal and the exception path.
			if (con != null) {
				con.disconnect();
			}
		}

		return null;
	}
}
