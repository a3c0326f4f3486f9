package com.ixtatia.mbfa.android.ui.carlocator;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * Shared settings for stored point-of-interest images, e.g. the directory "Pictures/poi".
 */
public final class CarlocatorConstants
{

	/** image format for poi images */
	public static final Bitmap.CompressFormat POI_IMAGE_FORMAT = Bitmap.CompressFormat.JPEG;

	/** relative directory for poi images */
	public static final String POI_IMAGE_DIRECTORY = Environment.DIRECTORY_PICTURES + File.separator + "poi";
}
