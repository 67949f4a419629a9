/*
 * Static file and settings helpers for the video code. getVideoDir builds and creates the per-type
 * cache directory from which the download and cleanup paths are formed. The property helpers read
 * and write java.util.Properties files. getPref and putPref keep app_id and trace_id in
 * SharedPreferences and mirror them to a property file under the "setup" directory, so an empty
 * preference can be recovered. trimFiles and trimFilesTo delete the oldest regular files by
 * modification time.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class FileUtils {
	/**
	 * The result ends with a separator, e.g. "<external storage>/video_dir/video_download/".
	 * Without mounted external storage it uses the cache directory and has no video_dir level. If
	 * the directory cannot be created it returns "", so callers that append file names then get
	 * relative paths.
	 */
	public static String getVideoDir(Context context, String type) {
		StringBuilder sb = new StringBuilder();
		boolean sdcardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (sdcardAvailable) {
			File externalStorageDirectory = Environment.getExternalStorageDirectory();
			sb.append(externalStorageDirectory.getAbsolutePath() + File.separator + "video_dir" + File.separator);
		} else {
			File internalStorageDirectory = context.getCacheDir();
			sb.append(internalStorageDirectory == null ? null : (internalStorageDirectory.getAbsolutePath() + "/"));
		}
		sb.append(type).append(File.separator);
		String path = sb.toString();
		File dir = new File(path);
		if (!(dir.exists() && dir.isDirectory())) {
			boolean suc = dir.mkdirs();
			if (!suc) {
				path = "";
			}
		}
		return path;
	}
	
	/**
	 * Always returns true; an IOException from close is ignored.
	 */
	static boolean closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
		return true;
	}
	
	/**
	 * Loads every existing entry, sets one, and rewrites the file, so other keys are kept. A
	 * missing file is created first, and errors are ignored. An empty name or path does nothing.
	 */
	public static void writeProperty(String propertyPath, String name, String value, String comment) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(propertyPath)) {
			return;
		}
		FileInputStream inputstream = null;
		FileOutputStream outputstream = null;
		File propertyFile = new File(propertyPath);
		try {
			if (!(propertyFile.exists() && propertyFile.isFile())) {
				propertyFile.createNewFile();
			}
			inputstream = new FileInputStream(propertyFile);
			Properties p = new Properties();
			p.load(inputstream);
			p.setProperty(name, value);

			outputstream = new FileOutputStream(propertyFile);
			p.store(outputstream, comment);
		} catch (Exception e) {
			// ignore
		} finally {
			closeQuietly(inputstream);
			closeQuietly(outputstream);
		}
	}
	
	/**
	 * An empty name or path returns "" rather than defValue. A missing key or an I/O error returns
	 * defValue. As a side effect, a missing file is created empty.
	 */
	public static String readProperty(String propertyPath, String name, String defValue) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(propertyPath)) {
			return "";
		}
		String value = defValue;
		FileInputStream inputstream = null;
		File propertyFile = new File(propertyPath);
		try {
			if (!(propertyFile.exists() && propertyFile.isFile())) {
				propertyFile.createNewFile();
			}
			inputstream = new FileInputStream(propertyFile);
			Properties p = new Properties();
			p.load(inputstream);

			value = p.getProperty(name, defValue);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputstream);
		}
		return value;
	}
	
	/**
	 * Returns null for an empty path or when loading fails; otherwise returns a copy of every key.
	 */
	private static Map<String,String> loadProperties(String propertyPath){
		if (TextUtils.isEmpty(propertyPath)) {
			return null;
		}
		Map<String, String> result = null;
		FileInputStream inputstream = null;
		File propertyFile = new File(propertyPath);
		try {
			if (!(propertyFile.exists() && propertyFile.isFile())) {
				propertyFile.createNewFile();
			}
			inputstream = new FileInputStream(propertyFile);
			Properties p = new Properties();
			p.load(inputstream);
			
			result = new HashMap<String, String>((Map) p);
		} catch (Exception e) {
			// ignore
		} finally {
			closeQuietly(inputstream);
		}
		return result;
	}
	
	public static boolean fileExists(String path) {
		if (path == null || path.trim().length() == 0) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.isFile();
	}
	
	/**
	 * A blank or missing path counts as success. A directory's contents are deleted depth-first
	 * before the directory itself, and the returned value reflects only that final delete.
	 */
	public static boolean deleteRecursive(String path) {
		if (path == null || path.trim().length() == 0) {
			return true;
		}
		File file = new File(path);
		if (!file.exists()) {
			return true;
		}
		if (file.isFile()) {
			return file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				} else if (f.isDirectory()) {
					deleteRecursive(f.getAbsolutePath());
				}
			}
		} else {
			return false;
		}
		return file.delete();
	}

	
	/**
	 * Above API 11 the shared file is opened with MODE_MULTI_PROCESS. For app_id or trace_id, an
	 * empty stored value falls back to the property file "<package>_<key constant>" in the setup
	 * directory.
	 */
	public synchronized static String getPref(Context context, String key, String defValue) {
		SharedPreferences prefs = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			prefs = context.getSharedPreferences("preferences", Context.MODE_MULTI_PROCESS);
		} else {
			prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		}
		String value = prefs.getString(key, defValue);
		if (TextUtils.isEmpty(value) &&
				(key.equals("app_id") || key.equals("trace_id"))) {
			String fileName = "";
			if (key.equals("app_id")) {
				fileName = ApiConstants.appIdKey;
			} else if (key.equals("trace_id")) {
				fileName = ApiConstants.traceIdKey;
			}
			String propertyPath = FileUtils.getVideoDir(context, "setup") + context.getPackageName() + "_" + fileName;
			Map<String, String> map = loadProperties(propertyPath);
			if (map != null && map.containsKey(key)) {
				value = map.get(key);
			}
		}
		return value;
	}
	
	public synchronized static void putPref(
			Context context, String key, String value) {
		SharedPreferences prefs = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
        	prefs = context.getSharedPreferences("preferences", Context.MODE_MULTI_PROCESS);
		} else {
			prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
		// Unlike writeProperty, the mirror writes a fresh Properties object holding only this key,
		// replacing the file's previous contents. Each of the two keys has its own file.
		if (key.equals("app_id") || key.equals("trace_id")) {
			String fileName = "";
			if (key.equals("app_id")) {
				fileName = ApiConstants.appIdKey;
			} else if (key.equals("trace_id")) {
				fileName = ApiConstants.traceIdKey;
			}
			String propertyPath = FileUtils.getVideoDir(context, "setup") + context.getPackageName() + "_" + fileName;
			Map<String, String> prop = new HashMap<String, String>();
			prop.put(key, value);
			String comment = "";
			// 同时写入属性文件备份
			if (prop.size() != 0 && !TextUtils.isEmpty(propertyPath)) {
				FileInputStream inputstream = null;
				FileOutputStream outputstream = null;
				File propertyFile = new File(propertyPath);
				try {
					if (!(propertyFile.exists() && propertyFile.isFile())) {
						propertyFile.createNewFile();
					}
					Properties p = new Properties();
					p.putAll(prop);

					outputstream = new FileOutputStream(propertyFile);
					p.store(outputstream, comment);
				} catch (Exception e) {
				} finally {
					closeQuietly(inputstream);
					closeQuietly(outputstream);
				}
			}
		}
	}
	
	/**
	 * Keeps the 10 newest regular files. The list is sorted oldest first, so with 13 files indexes
	 * 0 to 2 are deleted.
	 */
	public static void trimFiles(File[] fileList) {
		List<File> fileSortedList = new ArrayList<File>();
		for (File f : fileList) {
			if (f.isDirectory()) {
				continue;
			}
			fileSortedList.add(f);
		}
		if (fileSortedList.size() > 0) {
			Collections.sort(fileSortedList, new LastModifiedComparator());
		}
		if (fileSortedList.size() > 10) {
			for (int i = 0; i < fileSortedList.size() - 10; i++) {
				fileSortedList.get(i).delete();
			}
		}
	}
	
	/**
	 * Same as trimFiles with a chosen limit: a negative saveCount does nothing, and 0 deletes
	 * every regular file in the list.
	 */
	public static void trimFilesTo(ArrayList<File> fileList, int saveCount) {
		if (saveCount < 0) {
			return;
		}
		List<File> fileSortedList = new ArrayList<File>();
		for (File f : fileList) {
			if (f.isDirectory()) {
				continue;
			}
			fileSortedList.add(f);
		}
		if (fileSortedList.size() > 0) {
			Collections.sort(fileSortedList, new LastModifiedComparator());
		}
		if (fileSortedList.size() > saveCount) {
			for (int i = 0; i < fileSortedList.size() - saveCount; i++) {
				fileSortedList.get(i).delete();
			}
		}
	}
	
}
