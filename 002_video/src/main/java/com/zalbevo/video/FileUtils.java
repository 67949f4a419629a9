/*
 * Groups file helpers for the video cache directory, for properties files, and for a preference
 * store that also backs app_id and trace_id up to files. getVideoDir uses external storage when it
 * is mounted and the app cache directory otherwise, creating the subdirectory if needed.
 * getPreference and putPreference use the SharedPreferences file named "preferences". For app_id
 * and trace_id only, they also mirror the value into a properties file under the setup
 * subdirectory, and an empty preference is read back from that file. Both methods are synchronized
 * on the class. trimOldFiles keeps only the ten newest plain files in an array.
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

/**
 * 文件、属性文件与配置的读写工具
 */
public final class FileUtils {

    /**
     * 获取视频路径，如果路径不存在则创建目录，子目录必须传进来。创建失败时返回空字符串.
     * 
     * @param context
     * @param sub_dir
     */
    public static String getVideoDir(Context context, String sub_dir) {

        StringBuilder dir_sb = new StringBuilder();

        // Mounted storage gives <external root>/video_dir/<sub_dir>/; otherwise the path is
        // <cacheDir>/<sub_dir>/.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            dir_sb.append(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "video_dir" + File.separator);

        } else {
            File cacheDir = context.getCacheDir();

            String c_path = null == cacheDir ? null : cacheDir.getAbsolutePath() + "/";

            dir_sb.append(c_path);
        }

        dir_sb.append(sub_dir + File.separator);

        String dir_path = dir_sb.toString();

        File file = new File(dir_path);

        // An existing directory counts as success. If a plain file sits at the path, mkdirs fails
        // and the method returns "".
        boolean file_success = file.exists() && file.isDirectory();

        if (!file_success) {

            file_success = file.mkdirs();
        }

        // The path ends with a separator, so callers can append a file name directly.
        return file_success ? dir_path : "";
    }

    /**
     * 关闭流.
     * 
     * @param stream
     * @return
     */
    static boolean closeQuietly(Closeable stream) {

        try {
            if (stream != null) {

                stream.close();
            }
        } catch (IOException ex) {
            // Do nothing
        }
        // Returns true even when close threw, so the result says nothing about success.
        return true;
    }

    /**
     * 保存属性到文件.
     * 
     * @param path
     * @param key
     * @param value
     * @param comments
     */
    public static void saveProperty(String path, String key, String value, String comments) {

        // An empty key or path makes this a silent no-op.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) {
            return;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        File file = new File(path);

        try {

            if (!file.exists() || !file.isFile()) {
                // Creating an empty file first means load reads no entries on first use instead of
                // failing.
                file.createNewFile();
            }

            inputStream = new FileInputStream(file); // 得到文件输入流

            Properties properties = new Properties();

            properties.load(inputStream);

            properties.setProperty(key, value);

            // The output stream truncates the file, so it is opened only after load has read every
            // existing entry; all other keys are written back with the new one.
            outputStream = new FileOutputStream(file); // 得到文件输出流

            properties.store(outputStream, comments);

        } catch (Exception ex) {
            // 写入失败时忽略
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * 从文件读取属性.
     * 
     * @param path
     * @param key
     * @param def_value
     */
    public static String readProperty(String path, String key, String def_value) {

        // An empty key or path returns "" rather than def_value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) {
            return "";
        }
        String result = "";

        FileInputStream inputStream = null;

        File file = new File(path);

        try {

            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }

            inputStream = new FileInputStream(file); // 得到文件输入流

            Properties properties = new Properties();

            properties.load(inputStream);

            // def_value is returned only for an absent key; on an IOException the result stays "".
            result = properties.getProperty(key, def_value);

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Returns a HashMap copy of every entry, or null for an empty path or any failure; a missing
     * file is created empty, which gives an empty map.
     */
    private static Map loadPropertyMap(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Map map = null;

        FileInputStream inputStream = null;

        File file = new File(path);

        try {

            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }

            inputStream = new FileInputStream(file); // 得到文件输入流

            Properties properties = new Properties();

            properties.load(inputStream);

            map = new HashMap<Object, Object>(properties);

        } catch (Exception ex) {
            // 读取失败时返回 null
        } finally {
            closeQuietly(inputStream);
        }
        return map;
    }

    /**
     * 判断文件是否存在
     * 
     * @param filename
     * @return
     */
    public static boolean fileExists(String filename) {

        // True only for a regular file; directories and blank names give false.
        if (null == filename || 0 == filename.trim().length()) {

            return false;
        }
        File file = new File(filename);

        if (file.exists() && file.isFile()) {

            return true;
        }

        return false;
    }

    /**
     * 递归删除文件
     * 
     * @param filename
     * @return
     */
    public static boolean deleteRecursively(String filename) {
        // A null or blank name is treated as nothing to delete and counts as success.
        if (null == filename || 0 == filename.trim().length()) {
            return true;
        }

        File file = new File(filename);

        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        // A path that exists but is neither a file nor a directory reports failure.
        if (!file.isDirectory()) {
            return false;
        }

        // Children are removed first because a directory must be empty before it can be deleted.
        // Their results are ignored, and the final delete below reports whether everything went.
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteRecursively(f.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /**
     * 读取配置，app_id / trace_id 为空时从 setup 目录下的备份文件读取
     * @param context
     * @param key
     * @param def_value
     * @return
     */
    public static synchronized String  getPreference(Context context, String key,
        String def_value) {

	    String result = "";
	        
        int mode = Context.MODE_PRIVATE;

        // On SDK levels above 11 multi-process mode is used, so values written by other processes
        // are re-read.
        if (Build.VERSION.SDK_INT > 11) {

            mode = Context.MODE_MULTI_PROCESS;
        }
        
        result = context.getSharedPreferences("preferences", mode).getString(
            key, def_value);

		String sdcard_value = "";
        
        // The file fallback runs only when the stored value is null or empty and the key is app_id
        // or trace_id.
        if(TextUtils.isEmpty(result) && (key.equals("app_id") || key.equals("trace_id"))) {
            String key_value = "";

            if(key.equals("app_id")) {
                key_value = Constants.appIdKey;
            } else if(key.equals("trace_id")) {
                key_value = Constants.traceIdKey;
            }


            // For example, package com.example.app with key app_id gives com.example.app_app_id
            // inside the setup directory.
            String file_name = context.getPackageName() + "_" + key_value;
			
            String filePath = getVideoDir(context , "setup" ) + file_name;			
			
			Map<String, String> temp_map = new HashMap<String, String>();
			
			temp_map = loadPropertyMap(filePath);
			
            if (null != temp_map && temp_map.containsKey(key)) {
                sdcard_value = temp_map.get(key);

                // The file's value is returned without being written back into SharedPreferences.
                result = sdcard_value;
				
            }
        }
        
    	
    	return result;
    	
    }
    

    /**
     * 保存配置，app_id / trace_id 另外备份到 setup 目录下的文件
     */
    public static synchronized void putPreference(final Context context, String key,
        final String value) {

        int mode = Context.MODE_PRIVATE;

        if (Build.VERSION.SDK_INT > 11) {

            mode = Context.MODE_MULTI_PROCESS;
        }
        
		SharedPreferences.Editor editor = context
				.getSharedPreferences("preferences", mode).edit();

		editor.putString(key, value);

		// commit writes synchronously before returning; its boolean result is ignored.
		editor.commit();   	
		
        if(key.equals("app_id") || key.equals("trace_id")) {

            String key_value = "";
    		
    		if (key.equals("app_id")) {

    			key_value = Constants.appIdKey;

    		} else if (key.equals("trace_id")) {

    			key_value = Constants.traceIdKey;

    		}

			 
            String file_name = context.getPackageName() + "_" + key_value;

            String filePath = FileUtils.getVideoDir( context, "setup") + file_name;	

			String comments = "";
			
			Map<String, String> temp_map = new HashMap<String, String>();
			
			temp_map.put(key, value);

            if (temp_map.size() == 0 || TextUtils.isEmpty(filePath)) {
				
                return;
            }
			
            FileOutputStream outputStream = null;

            File file = new File(filePath);

            try {

                if (!file.exists() || !file.isFile()) {
                    file.createNewFile();
                }                

                // The file is rewritten with only this one entry; since each key has its own file,
                // nothing else is lost.
                Properties properties = new Properties();

                properties.putAll(temp_map);
 
                outputStream = new FileOutputStream(file); // 得到文件输出流

                properties.store(outputStream, comments);

            } catch (Exception ex) {
            	// 写入失败时忽略
            } finally {
                closeQuietly(null);
                closeQuietly(outputStream);
            }  
			
			
        }
    }

    /**
     * Keeps the ten newest non-directory entries of the array and deletes the rest, oldest first.
     * For 13 files, the 3 with the earliest modification times are deleted. Failed deletes are not
     * reported.
     */
    public static void trimOldFiles(File[] file_array) {

        List<File> files = new ArrayList<File>();

        for (File cur_file : file_array) {

            if (!cur_file.isDirectory()) {

                files.add(cur_file);
            }
        }

        if (files.size() > 0) {
            Collections.sort(files, new FileModifiedComparator());
        }

        // 文件总数应该小于等于10
        if (files.size() > 10) {

            int delete_count = files.size() - 10;

            for (int i = 0; i < delete_count; i++) {

                File delete_file = files.get(i);

                delete_file.delete();

            }
        }
    }
}
