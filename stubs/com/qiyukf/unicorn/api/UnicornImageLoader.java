/*
 * Stand-in for the QiYu customer-service SDK's image loader interface (not served by any
 * registry), which the app implements.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
