package com.ixtatia.mbfa.android.ui.common.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.ixtatia.mbfa.android.ui.common.utils.ImageLoader;

import java.io.File;

/**
 * Vehicle images that the diagnosis framework keeps: it downloads the resources of the vehicle backend into the
 * "resources" folder of the app's cache directory, under the file name of their path.
 */
public final class FrameworkImageLoader {

    private FrameworkImageLoader() {
    }

    /** @return the folder of the framework's downloaded resources */
    public static File resourcesDir(Context context) {
        return new File(context.getCacheDir(), "resources");
    }

    /** @return the file of a downloaded resource */
    public static File fileFor(Context context, String imagePath) {
        return new File(resourcesDir(context), new File(imagePath).getName());
    }

    /**
     * Shows a downloaded vehicle image, or the placeholder while there is none.
     */
    public static void loadImage(String imagePath, ImageView imageView, int width, int height, int placeholderResId) {
        final File file = imagePath == null || imagePath.isEmpty() ? null : fileFor(imageView.getContext(), imagePath);
        if (file != null && file.exists()) {
            ImageLoader.loadImage(imageView, file, width, height, 0);
        } else {
            imageView.setImageResource(placeholderResId);
        }
    }
}
