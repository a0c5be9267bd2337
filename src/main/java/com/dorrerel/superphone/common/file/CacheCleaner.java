/*
 * Deletes, on its own thread, the entries of the gifts, images and icons folders that a
 * CacheFileFilter built from the given AppDirs accepts, reading the folder paths from the static
 * AppDirs fields when it runs.
 */
package com.dorrerel.superphone.common.file;

import java.io.File;

class CacheCleaner extends Thread {
	final AppDirs appDirs;

	CacheCleaner(AppDirs appDirs) {
		this.appDirs = appDirs;
	}
	
	@Override
	public void run(){
		try {

			// 清除礼物图片
			File file = new File(AppDirs.giftsDir);
			if(!file.exists()){
				file.mkdirs();
			}
			File[] files = file.listFiles(new CacheFileFilter(appDirs));
			for(File f : files){
				f.delete();
			}
			
			
			//清除大图
			File file2 = new File(AppDirs.imagesDir);
			// Only the gifts folder is created when missing; for this folder and icons, a null
			// from listFiles makes the loop throw, and the catch below then ends the whole pass.
			File[] files2 = file2.listFiles(new CacheFileFilter(appDirs));
			for(File f2 : files2){
				f2.delete();
			}
			
			//清除icons
			File file3 = new File(AppDirs.iconsDir);
			File[] files3 = file3.listFiles(new CacheFileFilter(appDirs));
			for(File f3 : files3){
				f3.delete();
			}
			
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
