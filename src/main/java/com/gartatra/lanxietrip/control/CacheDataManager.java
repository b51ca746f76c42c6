/*
 * Keeps small values in one private SharedPreferences file and whole serialized objects as one
 * file per key under files/cache_data. A single instance is created at class load, and init must
 * run before any instance method, since those read the preferences and fileDir fields it sets. The
 * object-file methods are synchronized on that instance, so reads, writes and deletes made through
 * it do not interleave. The static helpers work on any directory, measuring or emptying it by
 * recursing over its contents.
 */
package com.gartatra.lanxietrip.control;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存：字符串、整数、布尔值存在 SharedPreferences 里，对象序列化成文件存在应用的 files 目录下。
 */
public class CacheDataManager {

	private static final String PREFS_NAME = "cache_data";
	private static final String FILE_DIR = "cache_data";
	private static CacheDataManager cacheDataManager = new CacheDataManager();
	private SharedPreferences preferences;
	private File fileDir;

	public static CacheDataManager getInstance() {
		return cacheDataManager;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		fileDir = new File(context.getFilesDir(), FILE_DIR);
		fileDir.mkdirs();
	}

	/** 没有时返回 ""，不返回 null */
	public String getData(String key) {
		String value = preferences.getString(key, "");
		return value == null ? "" : value;
	}

	public void saveData(String key, String value) {
		// apply updates the in-memory map at once and writes to disk in the background, so a
		// getData right after this already sees the new value.
		preferences.edit().putString(key, value).apply();
	}

	public void saveData(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void saveData(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public boolean getBoolData(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	/** 没有时返回 0 */
	public int getIntData(String key) {
		return preferences.getInt(key, 0);
	}

	public void deleteData(String key) {
		preferences.edit().remove(key).apply();
	}

	/** 没有或读不出时返回 null */
	public synchronized Object getDataFile(String key) {
		File file = new File(fileDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized void saveDataFile(String key, Object value) {
		try {
			// FileOutputStream truncates an existing file first, so a write that fails part way,
			// for example on a value that is not Serializable, can leave a file that getDataFile
			// later reads as null.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(fileDir, key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteDataFile(String key) {
		new File(fileDir, key).delete();
	}

	/** 目录（或文件）的总字节数 */
	public static long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		// Example: a folder holding files of 100 and 50 bytes plus a subfolder with one 25-byte
		// file gives 175; a folder whose listing fails adds 0.
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/** 删除各目录里的全部内容，目录本身保留 */
	public static void clearAppCacheFile(String... dirs) {
		for (String dir : dirs) {
			File[] children = new File(dir).listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because File.delete fails on a non-empty directory; a failed delete is
		// ignored.
		file.delete();
	}
}
