/*
 * Orders blacklist entries for the block list by comparing their addtime strings in reverse.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.friends.entity.BlacklistItem;

import java.util.Comparator;

/**
 * Latest blocked first, by the stored add time.
 */
class BlockedItemComparator implements Comparator<BlacklistItem> {

	final BlockPersonListActivity activity;

	BlockedItemComparator(BlockPersonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(BlacklistItem lhs, BlacklistItem rhs) {
		// A null addtime counts as "", the smallest string, so such entries sort after all others.
		String l = lhs.addtime == null ? "" : lhs.addtime;
		String r = rhs.addtime == null ? "" : rhs.addtime;
		return r.compareTo(l);
	}
}
