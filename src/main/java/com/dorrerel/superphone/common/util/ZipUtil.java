/*
 * Extracts a zip file into a directory and returns true only when every entry has been written.
 * Each entry path is resolved canonically and checked against the base directory from getBaseDir;
 * an entry outside it aborts extraction with false. Files already written stay on disk.
 */
package com.dorrerel.superphone.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/**
	 * outPathString is joined to each entry name by plain concatenation, so it needs a trailing
	 * separator to act as a directory, e.g. "out/" plus "a.txt" gives out/a.txt, while "out" gives
	 * outa.txt.
	 */
	public static boolean unzip(String zipFileString,String outPathString){
		boolean isSucess=false;
		ZipInputStream inZip = null;
		FileOutputStream openOut = null;
        try{
                FileInputStream inFile = new FileInputStream(zipFileString);
                inZip = new ZipInputStream(new BufferedInputStream(inFile));
                ZipEntry zipEntry;
                String szName = "";
                String basePath = getBaseDir(outPathString).getCanonicalPath();
                // The trailing separator keeps a sibling such as /data/outx from passing a prefix
                // check against /data/out.
                if (!basePath.endsWith(File.separator)) {
                        basePath += File.separator;
                }
                while ((zipEntry = inZip.getNextEntry()) != null) {
                        szName = zipEntry.getName();
                        //创建文件
                        final int BUFFER = 4096;
                        FileOutputStream out;
                            byte[] buffer = new byte[BUFFER];
                            BufferedOutputStream bos ;
                            int count;
                            File targetFile = new File(outPathString + szName);
                            // An entry such as ../x resolves outside the base and throws, which
                            // the catch turns into a false result.
                            if (!targetFile.getCanonicalPath().startsWith(basePath)) {
                                    throw new IOException("Entry outside target directory: " + szName);
                            }
                            // Directory entries only create their folders, and no data is read for
                            // them.
                            if (zipEntry.isDirectory()) {
                                    targetFile.mkdirs();
                                    continue;
                            }
                            File targetParent = new File(targetFile.getParent());
                            if(!targetParent.exists()){
                                    targetParent.mkdirs();
                            }
                            out = new FileOutputStream(targetFile);
                            // openOut holds the stream being written so that finally can close it
                            // if reading fails midway; it is cleared once that stream closes
                            // normally.
                            openOut = out;
                            bos = new BufferedOutputStream(out, BUFFER );
                            // read returns -1 at the end of the current entry, not at the end of
                            // the whole archive.
                            while ((count = inZip.read(buffer, 0, BUFFER )) != -1) {
                                    bos .write(buffer, 0, count);
                            }
                            bos.flush();
                            bos .close();
                            openOut = null;
                }
                inFile.close();
                inZip.close();
                isSucess=true;
        }catch (Exception e) {
        	isSucess=false;
          } finally {
                if (openOut != null) {
                        try { openOut.close(); } catch (IOException ignored) { }
                }
                if (inZip != null) {
                        try { inZip.close(); } catch (IOException ignored) { }
                }
          }
        return isSucess;
	}

	/**
	 * Chooses the directory that entries must stay inside: the current directory for an empty
	 * path, the path itself when it ends in a separator, and otherwise its parent, because the
	 * last segment then only prefixes file names.
	 */
	private static File getBaseDir(String outPathString) {
		if (outPathString.length() == 0) {
			return new File(".");
		}
		if (outPathString.endsWith("/") || outPathString.endsWith(File.separator)) {
			return new File(outPathString);
		}
		File parent = new File(outPathString).getAbsoluteFile().getParentFile();
		return parent != null ? parent : new File(outPathString);
	}
}
