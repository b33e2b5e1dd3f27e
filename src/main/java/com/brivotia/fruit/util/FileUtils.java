/*
 * Saves and loads Java-serialized objects as files; getDataPath names a cache folder under the
 * app's internal files directory, ending in a slash.
 */
package com.brivotia.fruit.util;

import com.brivotia.fruit.SApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Object cache: serialized objects in files under the app's data folder. */
public class FileUtils {

	public static String getDataPath() {
		return SApplication.getInstance().getFilesDir().getPath() + "/cache/";
	}

	/**
	 * Throws if the file is missing or cannot be deserialized; the stream is closed in finally
	 * either way.
	 */
	public static Object readFromCache(String name, String dir) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, name)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Creates the folder first. Any failure, including an object that is not Serializable, is only
	 * printed, so the caller gets no sign that a write failed.
	 */
	public static void write2cache(Object obj, String name, String dir) {
		try {
			new File(dir).mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
			out.writeObject(obj);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
