/*
 * Holds the app's storage paths as mutable static strings, which at first point into a dorrerel
 * folder on external storage, and creates those folders. initDirs must run before the paths are
 * used. When external storage is mounted, it creates the folders and a .nomedia marker and starts
 * a background CacheCleaner over the gifts, images and icons folders. Otherwise it repoints part
 * of the paths at the app's internal files directory and creates them there. The static file
 * helpers test, create and append to files for classes such as AppLogs.
 */
package com.dorrerel.superphone.common.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppDirs {
	
    /**
     * rootDir is evaluated once at class load and the defaults below are built from it, so each
     * path keeps or lacks a trailing slash exactly as written here; callers adding a file name to
     * a path without one must supply the separator.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/dorrerel";
    /**
     * Stays empty unless initDirs takes the internal-storage branch, where it receives the app's
     * files directory path.
     */
    public static String appDataDir = "";
    public static String giftsDir = rootDir + "/gifts";
    public static String iconsDir = rootDir + "/icons";
    public static String imagesDir = rootDir + "/images";
    public static String groupImagesDir = rootDir + "/group_images";
    public static String logDir = rootDir + "/log";
    public static String audioDir = rootDir + "/audio";
    public static String tempDir = rootDir + "/temp";
    public static String crashDir = rootDir + "/crash/";
    public static String apksDir = rootDir + "/apks/";
    public static String splashDir = rootDir + "/splash/";
    public static String systemHeadPicDir = rootDir + "/systemhaedpic/";
    public static String t9SearchDataDir = rootDir + "/T9SearchData/";
    public static String dialpadBagDir = rootDir + "/dialpadbag/";
    public static String keyboardSoundDir = rootDir + "/keyboardsound/";
    
    public static AppDirs instance = null;
    
    /**
     * Creates the instance on the first call and returns that same one afterwards; the directory
     * paths themselves are static, so every instance sees the same values.
     */
    public static AppDirs getInstance(){
    	if(instance == null){
    		instance = new AppDirs();
    	}
    	return instance;
    }
    
    /**
     * 创建文件夹
     */
    private void createDirectories(){
    	// The root must exist before the crash, splash and apks folders further down, because
    	// those use mkdir, which makes only the last level and fails when the parent is missing;
    	// mkdirs here also builds any missing parents. Return values are ignored, so a failed
    	// creation shows up only when files are later written.
    	File rootFile = new File(rootDir);  //weihua目录
		if(!rootFile.exists()){
			rootFile.mkdirs();
		}
		
		// 不让 rootDir 下面的文件暴露到系统 媒体库.
		File noMediaFile = new File(rootDir+"/.nomedia");
		// An IOException while creating the marker is only printed, and folder creation carries on
		// without it.
		if(!noMediaFile.exists()){
			try{
				noMediaFile.createNewFile();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		File flowersFile = new File(giftsDir);  //gifts目录
		if(!flowersFile.exists()){
			flowersFile.mkdirs();
		}
		
		File imagesFile = new File(imagesDir);  //images目录
		if(!imagesFile.exists()){
			imagesFile.mkdirs();
		}
		
		File groupImagesFile = new File(groupImagesDir);  //group_images目录
		if(!groupImagesFile.exists()){
			groupImagesFile.mkdirs();
		}
		
		File iconsFile = new File(iconsDir);  //icons目录
		if(!iconsFile.exists()){
			iconsFile.mkdirs();
		}
		
		File logFile = new File(logDir);  //log目录
		if(!logFile.exists()){
			logFile.mkdirs();
		}
		
		File t9SearchDataFile = new File(t9SearchDataDir);  //T9SearchData目录
		if(!t9SearchDataFile.exists()){
			t9SearchDataFile.mkdirs();
		}
		
		File audioFile = new File(audioDir);  //audio目录
		if(!audioFile.exists()){
			audioFile.mkdirs();
		}
		File tempFile = new File(tempDir);  //temp目录
		if(!tempFile.exists()){
			tempFile.mkdirs();
		}
		
		File crashFile = new File(crashDir);
		if (!crashFile.exists()) {
			crashFile.mkdir();
		}
		
		File splashFile = new File(splashDir);
		if (!splashFile.exists()) {
			splashFile.mkdir();
		}
		
		File apksFile = new File(apksDir);
		if(!apksFile.exists()){
			apksFile.mkdir();
		}
		
		// The cleanup thread starts only on this external-storage path, after the folders it scans
		// have been made; the internal-storage branch of initDirs does not start it.
		startCacheCleanup();
    }
    
    public void startCacheCleanup() {
		new CacheCleaner(this).start();
	}
    
    /**
     * 检查外部存储设备是否可用
     */
    public boolean isExternalStorageMounted(){
    	// Only the exact MEDIA_MOUNTED state counts; a read-only mount reports
    	// MEDIA_MOUNTED_READ_ONLY and so sends initDirs to the internal-storage branch.
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
	/**
	 * 初始化,必须先调用此方法
	 */
    public boolean initDirs(Context context){
    	// Returns true in both branches. In the fallback branch only icons, images, gifts, log,
    	// audio, temp, crash and splash are repointed; groupImagesDir, apksDir, t9SearchDataDir
    	// and the remaining paths keep their external-storage values.
    	boolean externalStorageAvailable = isExternalStorageMounted();
		if(externalStorageAvailable){
			this.createDirectories();
		}else{
			// Each folder in this branch sits directly inside the files directory, so single-level
			// mkdir suffices, and an existing folder is left untouched by the exists check.
			appDataDir = context.getFilesDir().toString();
			
			iconsDir = appDataDir+"/icons/";
			File iconsFile = new File(iconsDir);
			if(!iconsFile.exists() && !iconsFile.isDirectory()){
				iconsFile.mkdir();
			}
			
			imagesDir = appDataDir+"/images/";
			File imagesFile = new File(imagesDir);
			if(!imagesFile.exists() && !imagesFile.isDirectory()){
				imagesFile.mkdir();
			}
			
			giftsDir = appDataDir+"/hifts/";
			File giftsFile = new File(giftsDir);
			if(!giftsFile.exists() && !giftsFile.isDirectory()){
				giftsFile.mkdir();
			}
			
			logDir = appDataDir+"/log/";
			File logFile = new File(logDir);
			if(!logFile.exists() && !logFile.isDirectory()){
				logFile.mkdir();
			}
			
			audioDir = appDataDir+"/audio/";
			File audioFile = new File(audioDir);
			if(!audioFile.exists() && !audioFile.isDirectory()){
				audioFile.mkdir();
			}
			
			tempDir = appDataDir+"/temp/";
			File tempFile = new File(tempDir);
			if(!tempFile.exists() && !tempFile.isDirectory()){
				tempFile.mkdir();
			}
			
			crashDir = appDataDir+"/crash/";
			File crashFile = new File(crashDir);
			if(!crashFile.exists() && !crashFile.isDirectory()){
				crashFile.mkdir();
			}
			
			splashDir = appDataDir+"/splash/";
			File splashFile = new File(splashDir);
			if(!splashFile.exists() && !splashFile.isDirectory()){
				splashFile.mkdir();
			}
		}
		
		return true;
    }
    
    /**
    * 将字符串追加到文件后面
    * @param fileName 文件名字
    * @param content 字符串内容
    */
    public void appendToFile(String fileName, String content){
        try {  
            //以追加方式打开文件输出流
            File file=new File(fileName);
            // Append mode writes after the current end and creates the file when missing, but its
            // parent folder must already exist. Content is encoded with the platform default
            // charset, and any failure, including a null content, is printed and swallowed.
            FileOutputStream raf = new FileOutputStream(file,true);
            try {
                raf.write(content.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {  
           e.printStackTrace();
        }  
    }
    
    /**
     * 检查文件是否存在
     */
    public boolean fileExists(String path){
    	  // Returns true for directories as well as files, unlike existsAsFile, which accepts only
    	  // regular files.
    	  File file = new File(path);
    	  if (file.exists()) {
    	   return true;
    	  } 
    	  return false;
   }
    
    /**
	 * 确保文件存在; forceRecreate 为 true 时删除已有文件后重新创建.
	 * @param file file
	 * @param forceRecreate
	 * @return true if file exists(and forced to re-created)
	 */
	public static Boolean ensureFile(File file, boolean forceRecreate) {
		// A null file gives false. A missing path, or one that is not a regular file, gets its
		// parent folders made and is then created. An existing file returns true at once unless
		// forceRecreate is set, in which case it is deleted and created empty. Any exception is
		// logged through AppLogs and yields false.
		if (file == null) return false;

		try {
			if (!file.exists() || !file.isFile()) {
				File p = file.getParentFile();
				if (p != null) p.mkdirs();
			} else if (!forceRecreate) {
				return true;
			} else {
				file.delete();
			}

			file.createNewFile();
			return true;
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
		return false;
	}

	/**
	 * 检查 fileName 是否为已存在的文件.
	 * @param fileName
	 * @return true if file exists
	 */
	public static Boolean existsAsFile(String fileName) {
		// Returns true only when toExistingFile finds a regular file, so null, empty names,
		// missing paths and directories all give false.
		File file = toExistingFile(fileName);
		try {
			if (file != null) {
				return true;
			} else {
				return false;
			}
		} finally {
			file = null;
		}
	}

	/**
	 * 获取已存在的文件对象。
	 * @param fileName
	 * @return File, or null when file does not exists.
	 */
	public static File toExistingFile(String fileName) {
		File file = toFile(fileName);
		if (file == null || !file.exists() || !file.isFile()) {
			file = null;
		}
		return file;
	}

	/**
	 * 获取File对象.
	 * @param fileName
	 * @return null if param fileName is null, or fileName is empty("") String.
	 */
	public static File toFile(String fileName) {
		// A null or empty name maps to null rather than to a File for the current directory.
		if (fileName == null || fileName.equals("")) return null;

		return new File(fileName);
	}

}
