/*
 * Shows a privilege list inside a fragment. The list is filled first from the cached text in the
 * "privilegeList" preference, then refreshed by a background task that is handed the fragment
 * itself. The list is rebuilt from the cache whenever onData reports message 1. A broadcast
 * receiver for the refresh action is registered with the host activity in onCreateView and
 * unregistered in onDestroyView, so each view lifetime holds one registration.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseFragment;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.adapter.PrivilegeAdapter2;
import com.dorrerel.superphone.more.entity.Privilege;
import com.dorrerel.superphone.more.view.member.task.RefreshPrivilegeTask;

import java.util.List;
import java.util.Map;

public class OpenPrivilegeFragment extends BaseFragment implements
		View.OnClickListener, MapCallback {

	private ListView privilegeList;
	private PrivilegeAdapter2 privilegeAdapter;
	private BroadcastReceiver refreshReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.open_privilege_fragment,
				container, false);
		// initViews must run first, because it creates the adapter that loadCachedPrivileges
		// fills.
		initViews(contentView);
		loadCachedPrivileges();
		loadRemotePrivileges();

		privilegeList.setOnItemClickListener(new PrivilegeItemClickListener(
				this, contentView));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("android.intent.action.OpenPrivilegeFragment_REFRESH");
		refreshReceiver = new PrivilegeReceiver(this);
		// Registered against the activity, so it must be removed in onDestroyView before the view
		// is recreated, or a second receiver would be added.
		getActivity().registerReceiver(refreshReceiver, intentFilter);

		return contentView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void loadRemotePrivileges() {
		new RefreshPrivilegeTask(this).execute(new Void[0]);
	}

	/**
	 * An empty or missing cache leaves the adapter untouched, so the earlier items stay visible.
	 */
	final void loadCachedPrivileges() {
		String privilegeListText = new PrefsStore(
				SuperphoneApplication.getAppContext()).getString("privilegeList");
		if (!StringUtils.isEmpty(privilegeListText)) {
			List<Privilege> privileges = new ServerDataParser()
					.parsePrivileges(privilegeListText);
			privilegeAdapter.setPrivileges(privileges);
			privilegeAdapter.notifyDataSetChanged();
		}
	}

	private void initViews(View contentView) {
		privilegeAdapter = new PrivilegeAdapter2(contentView.getContext());
		privilegeList = (ListView) contentView.findViewById(R.id.privilegeList);
		privilegeList.setAdapter(privilegeAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onData(int messageId, Map<String, Object> map) {
		// Other message ids are ignored. Message 1 re-reads the cached preference text rather than
		// using the map.
		if (messageId == 1) {
			loadCachedPrivileges();
		}
	}
}
