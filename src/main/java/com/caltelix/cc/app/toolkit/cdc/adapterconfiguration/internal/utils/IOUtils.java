package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class IOUtils {

	/**
	 * Write binary data to temporary file of the VI user app.
	 *
	 * @return written file
	 * @throws IOException exception
	 */
	public static File writeTmpFile(Context applicationContext, byte[] data) throws IOException {
		// createTempFile picks a unique name in the app cache directory, so concurrent writes
		// never collide.
		File file = File.createTempFile("vehicle-interface-", ".data", applicationContext.getCacheDir());

		FileOutputStream out = new FileOutputStream(file);
		org.apache.commons.io.IOUtils.write(data, out);
		org.apache.commons.io.IOUtils.closeQuietly(out);
		return file;
	}

	/**
	 * Read file from system.
	 *
	 * @param name of the file to read
	 * @return read data
	 * @throws IOException exception
	 */
	public static byte[] readFile(String name) throws IOException {
		byte[] data = null;
		File inputFile = new File(name);
		// A missing file yields null rather than an exception, so callers must handle null.
		if (inputFile.exists()) {
			FileInputStream in = new FileInputStream(inputFile);
			data = org.apache.commons.io.IOUtils.toByteArray(in);
			org.apache.commons.io.IOUtils.closeQuietly(in);
		}
		return data;
	}

	public static boolean deleteFile(String name) {
		boolean result;
		File file = new File(name);
		// Returns false when the file is absent or cannot be deleted. It does not throw.
		result = file.delete();
		return result;
	}
}
