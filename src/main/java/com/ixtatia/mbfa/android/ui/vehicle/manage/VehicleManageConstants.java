/*
 * Holds the shared settings for vehicle photos: the Pictures/Vehicle storage subfolder, the 16:9
 * crop aspect, placeholder drawables, JPEG output at quality 75, and the 480 by 270 scaling bound,
 * which also has a 16:9 ratio.
 */
package com.ixtatia.mbfa.android.ui.vehicle.manage;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ixtatia.mbfa.android.R;

import java.io.File;

public final class VehicleManageConstants {
    public static final String PICTURES_DIRECTORY = Environment.DIRECTORY_PICTURES + File.separator + "Vehicle";
    public static int ASPECT_X = 16;
    public static int ASPECT_Y = 9;
    public static int PLACEHOLDER_PICTURE = R.drawable.placeholder_picture;
    public static int PLACEHOLDER_PICTURE_CAR_CHANGE = R.drawable.placeholder_picture_car_change;
    public static Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static int COMPRESS_QUALITY = 75;
    public static int MAX_WIDTH = 480;
    public static int MAX_HEIGHT = 270;
}
