package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ixtatia.mbfa.android.ui.common.photo.CropConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Util class to help load images the right way.
 */
public final class ImageLoader {

    /**
     * No object instances of this class required
     */
    private ImageLoader() {
    }

    /**
     * Main method to load images into ImageViews.
     *
     * @param imageView imageView (mandatory)
     * @param imagePath imagePath (mandatory)
     * @param reqWidth  requested width in px (optional). If 0 px, the default transformation
     * @param reqHeight requested height in px (optional). If 0 px, the default transformation
     * @param angle     angle of rotation
     */
    public static void loadImage(final ImageView imageView, String imagePath, final int reqWidth, int reqHeight,
                                 int angle) {
        // A null path becomes an empty path so the File constructor does not throw. Loading a
        // missing file is left to Picasso.
        if (imagePath == null) {
            imagePath = "";
        }
        File file = new File(imagePath);
        loadImage(imageView, file, reqWidth, reqHeight, angle);
    }

    /**
     * Main method to load images into ImageViews.
     *
     * @param imageView imageView (mandatory)
     * @param file      imagePath (mandatory)
     * @param reqWidth  requested width in px (optional). If 0 px, the default transformation
     * @param reqHeight requested height in px (optional). If 0 px, the default transformation
     * @param angle     angle of rotation
     */
    public static void loadImage(final ImageView imageView, File file, final int reqWidth, int reqHeight,
                                 int angle) {
        // Only a width with a height of 0 gets this transformation, which keeps the source's own
        // aspect ratio. For example, reqWidth 300 on a 1200x800 bitmap gives 300x200.
        Transformation transformation = null;
        if (reqWidth > 0 && reqHeight == 0) {
            transformation = new Transformation() {
                final int targetSize = reqWidth;

                @Override
                public Bitmap transform(Bitmap source) {
                    ImageSize targetSize;
                    // Without usable source dimensions, the config aspect ratio from getTargetSize
                    // is used instead.
                    if (source != null && source.getWidth() > 0 & source.getHeight() > 0) {
                        targetSize = computeScaledSize(this.targetSize, 0, source.getWidth(), source.getHeight());
                    } else {
                        targetSize = getTargetSize(this.targetSize, 0);
                    }
                    Bitmap result = Bitmap.createScaledBitmap(source, targetSize.width, targetSize.height, false);
                    // Picasso expects the source to be recycled when a different bitmap is
                    // returned. Recycling it when both are the same would destroy the result.
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                }

                @Override
                public String key() {
                    return "AspectRatioTransformation";
                }
            };
        }
        // check exif-orientation
        int exifOrientation = readExifOrientation(file.getPath());
        // For 90 and 270 degree EXIF orientation the stored pixels are transposed, so every resize
        // below passes height before width. The transformation branch computes from the source
        // bitmap and is not swapped.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90
                || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            // need to swap sizes
            if (angle <= 0 && transformation != null) {
                Picasso.with(imageView.getContext())
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .transform(transformation)
                        .into(imageView, null);
            } else if (angle <= 0) {
                // Reached when no transformation was built, so getTargetSize falls back to the
                // thumbnail size or the config aspect ratio.
                ImageSize imgSize = getTargetSize(reqWidth, reqHeight);
                Picasso.with(imageView.getContext())
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .resize(imgSize.height, imgSize.width)
                        .centerCrop()
                        .into(imageView, null);
            } else {
                // With an explicit angle the width-only transformation is not used. The image is
                // always resized, cropped and rotated.
                ImageSize imgSize = getTargetSize(reqWidth, reqHeight);
                Picasso.with(imageView.getContext())
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .resize(imgSize.height, imgSize.width)
                        .centerCrop()
                        .rotate(angle)
                        .into(imageView, null);
            }
        } else {
            if (angle <= 0 && transformation != null) {
                Picasso.with(imageView.getContext())
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .transform(transformation)
                        .into(imageView, null);
            } else if (angle <= 0) {
                ImageSize imgSize = getTargetSize(reqWidth, reqHeight);
                Picasso.with(imageView.getContext())
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .resize(imgSize.width, imgSize.height)
                        .centerCrop()
                        .into(imageView, null);
            } else {
                ImageSize imgSize = getTargetSize(reqWidth, reqHeight);
                Picasso.with(imageView.getContext())
                        .load(file)
                        .config(Bitmap.Config.RGB_565)
                        .resize(imgSize.width, imgSize.height)
                        .centerCrop()
                        .rotate(angle)
                        .into(imageView, null);
            }
        }
    }

    /*
     * Helper methods
     */

    /**
     * Cancel image request
     *
     * @param context   context (mandatory)
     * @param imageFile image file to cancel the request
     */
    public static void cancelImageRequest(Context context, File imageFile) {
        // invalidate drops the cached image for this file, so the next load reads it again. A null
        // context does nothing.
        if (context != null) {
            Picasso.with(context).invalidate(imageFile);
        }
    }

    /**
     * Cancel image request
     *
     * @param context          context (mandatory)
     * @param imageFilePathStr image file path string to cancel the request
     */
    public static void cancelImageRequest(Context context, String imageFilePathStr) {
        if (context != null && imageFilePathStr != null) {
            Picasso.with(context).invalidate(new File(imageFilePathStr));
        }
    }

    /**
     * @param context  context (mandatory)
     * @param srcImage imagePath (mandatory)
     * @param reqWidth requested width in px (optional). If 0 px, the default transformation
     * @param reqHeight requested height in px (optional). If 0 px, the default transformation
     * @return Synchronously return the {@link Bitmap} of the given file
     * @throws IOException if the image could not be loaded
     */
    public static Bitmap decodeBitmap(Context context, File srcImage, int reqWidth, int reqHeight) throws IOException {
        // check exif-orientation
        int exifOrientation = readExifOrientation(srcImage.getPath());
        // get() loads synchronously, so this must not run on the main thread, where Picasso
        // throws.
        ImageSize imageSize = getTargetSize(reqWidth, reqHeight);
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90
                || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            // need to swap sizes
            return Picasso.with(context)
                    .load(srcImage)
                    .config(Bitmap.Config.RGB_565)
                    .resize(imageSize.height, imageSize.width)
                    .centerCrop()
                    .get();
        }
        return Picasso.with(context)
                .load(srcImage)
                .config(Bitmap.Config.RGB_565)
                .resize(imageSize.width, imageSize.height)
                .centerCrop()
                .get();
    }

    /**
     * Get File path from Uri
     *
     * @param context application context (mandatory)
     * @param uri     content uri (mandatory)
     * @return Uri to file path
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String result = null;
        // Null input returns null. Any failure in the query, including an empty cursor, also
        // returns null.
        if (context == null || uri == null) {
            return result;
        }
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Reads the MediaStore DATA column, so only URIs served by a provider with that column
            // yield a path.
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
                cursor.close();
            }
        } catch (Exception e) {

        }
        return result;

    }

    /**
     * Decode scaled bitmap from file name
     *
     * @param imageFilenameStr imageFilenameStr
     * @param targetWidth      targetWidth in pixels
     * @param targetHeight     targetHeight in pixels
     * @return {@link Bitmap}
     */
    public static Bitmap decodeScaledBitmap(String imageFilenameStr, int targetWidth, int targetHeight) {
        // The whole image is decoded at full size and then scaled to exactly the target size.
        // Aspect ratio and EXIF orientation are not taken into account.
        File imageFile = new File(imageFilenameStr);
        if (!imageFile.exists()) {
            new StringBuilder().append("image=").append(imageFile).append(" does not exists!");
            return null;
        }
        Bitmap rotatedBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap decodedBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // null when the file cannot be decoded as an image.
        if (decodedBitmap == null) {
            return null;
        }
        rotatedBitmap =
                Bitmap.createScaledBitmap(decodedBitmap, targetWidth, targetHeight, true);
        return rotatedBitmap;
    }

    /**
     * Used to compress the given {@link Bitmap} with a given size in bytes.
     *
     * @param bitmap   The {@link Bitmap} to compress
     * @param maxSize  The maximum size in bytes
     * @param fileType The filetype in case of an image file, png, jpg or jpeg
     * @return ByteArray Returns the compressed image as a {@link ByteArrayOutputStream#toByteArray} object
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxSize, String fileType) {
        // Starts at CropConfig.defaultQuality and lowers quality by 2 on each pass while the
        // output exceeds maxSize (q, q-2, q-4 …). "png" in any letter case selects PNG, which is
        // lossless, so only one pass is made. Every other type is compressed as JPEG.
        int quality = CropConfig.defaultQuality;
        ByteArrayOutputStream baos;
        do {
            baos = new ByteArrayOutputStream();
            new StringBuilder().append("getByteArrayFromBitmap# before compress size=").append(bitmap.getByteCount() / 1024)
                    .append(" kb.");
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if (fileType.toLowerCase(Locale.getDefault()).equals("png")) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            bitmap.compress(compressFormat, quality, baos);
            int size = baos.size();
            new StringBuilder().append("getByteArrayFromBitmap# after compress with=").append(quality).append(", size=")
                    .append(size / 1024).append(" kb.");
            // maxSize is compared in bytes, not kilobytes.
            if (size > maxSize) {
                new StringBuilder().append("getByteArrayFromBitmap# current size=").append(size / 1024)
                        .append(" is larger than maxSize=").append(maxSize / 1024).append(" kb.");
                quality -= 2;
            }
        } while (baos.size() > maxSize && !fileType.toLowerCase(Locale.getDefault()).equals("png"));
        return baos.toByteArray();
    }

    /**
     * Gets the ExifInterface orientation of the given file path
     *
     * @param path The path to read the exif
     * @return the orientation or 0
     */
    private static int readExifOrientation(String path) {
        // 0 is ExifInterface.ORIENTATION_UNDEFINED and is also returned when the file cannot be
        // read.
        int result = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException ignored) {
            ImageLoader.class.getSimpleName();
        }
        return result;

    }

    /**
     * Delete file through {@link Uri}
     *
     * @param context application context (mandatory)
     * @param uri     {@link Uri} (mandatory)
     */
    public static void deleteFileFromUri(Context context, Uri uri) {
        // Deletes the file at the path resolved through MediaStore; the content entry itself is
        // not touched. Null inputs or an unresolved path do nothing.
        if (context == null || uri == null) {
            return;
        }
        String imagePath = getPathFromUri(context, uri);
        // clean up file
        if (imagePath == null || imagePath.isEmpty()) {
            return;
        }
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Clear the image view.
     *
     * @param imageView imageView (mandatory)
     */
    public static void clearImage(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /**
     * Uses the crop aspect ratio from CropConfig when only one dimension is requested.
     */
    private static ImageSize getTargetSize(int reqWidth, int reqHeight) {
        double aspectWidth = CropConfig.aspectWidth;
        double aspectHeight = CropConfig.aspectHeight;
        return computeScaledSize(reqWidth, reqHeight, aspectWidth, aspectHeight);
    }

    /**
     * When both sizes are set they are used as given, and when both are 0 the thumbnail size is
     * used. When one is set, the other is derived from the aspect ratio and the cast truncates.
     * For example, reqHeight 100 with 16:9 gives width 177 from 177.7. Values must be
     * non-negative, since a negative one falls through to the last branch and yields non-positive
     * sizes.
     */
    private static ImageSize computeScaledSize(int reqWidth, int reqHeight, double aspectWidth, double aspectHeight) {
        if (reqWidth > 0 && reqHeight > 0) {
            // in case both parameters are set, possible distortion of the image, when the given aspect-sizes are not matching!
            return new ImageSize(reqWidth, reqHeight);
        } else if (reqWidth == 0 && reqHeight == 0) {
            // in case none of them are set, use the thumbnail size of the config
            return new ImageSize(CropConfig.thumbWidth, CropConfig.thumbHeight);
        } else if (reqWidth > 0) {
            // reqHeight <= 0
            return new ImageSize(reqWidth, (int) (reqWidth * (aspectHeight / aspectWidth)));
        }
        // reqWidth <= 0
        return new ImageSize((int) (reqHeight * (aspectWidth / aspectHeight)), reqHeight);
    }
}
