/*
 * The test uses the current clock on each call, so the same file can pass later without changing.
 */
package com.dorrerel.superphone.common.file;

import java.io.File;
import java.io.FileFilter;

/**
 * 选出过期的缓存文件: 七天内没有修改过的普通文件
 */
class CacheFileFilter implements FileFilter {
	final AppDirs appDirs;

	CacheFileFilter(AppDirs appDirs) {
		this.appDirs = appDirs;
	}

	@Override
	public boolean accept(File file) {
		// Directories never match; a file modified exactly seven days (604,800,000 ms) ago is
		// kept, since the test is strictly greater.
		return file.isFile() && System.currentTimeMillis() - file.lastModified() > 7 * 24 * 60 * 60 * 1000L;
	}
}
