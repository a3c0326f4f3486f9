/*
 * Settings for one photo crop. The constructor sets the output format, directory and file name,
 * and the other instance fields start at defaults. The static fields hold shared aspect, quality,
 * size and thumbnail values.
 */
package com.ixtatia.mbfa.android.ui.common.photo;

import android.graphics.Bitmap;

public final class CropConfig {
	//these are actually double
	public static double aspectWidth = 16;
	public static double aspectHeight = 9;

	public static int defaultQuality 	= 75;
	public static int maxFileSize		= 1024 * 1024;         //1MB;

	public static int thumbWidth 		= 480;
	public static int thumbHeight 		= 270;

	/**
	 * Passed to the crop intent as the crop size.
	 */
	int cropWidth 		= 29;
	int cropHeight 		= 24;
	/**
	 * Bounds for ImageLoader.decodeScaledBitmap when no crop app is available.
	 */
	int decodeWidth 	= 290;
	int decodeHeight 	= 240;
	Bitmap.CompressFormat format;
	int quality;
	String directory;
	int rotation;
	public String fileName;

	public CropConfig(Bitmap.CompressFormat format, String directory, String fileName) {
		this.format = format;
		this.quality = 75;
		this.directory = directory;
		this.rotation = 0;
		this.fileName = fileName;
	}
}
