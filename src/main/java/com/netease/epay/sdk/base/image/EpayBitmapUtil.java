package com.netease.epay.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding of downloaded images at the size they are shown, and their cache keys.
 */
public class EpayBitmapUtil {

    /**
     * The image's key in the bitmap cache: one entry per url and size.
     */
    public static String createImageKey(String url, int width, int height) {
        return url + "#" + width + "x" + height;
    }

    /**
     * Decodes the image, sampled down so that it is not much larger than the given size; null when
     * the bytes are no image.
     */
    public static Bitmap getNetImage(byte[] data, int width, int height) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
