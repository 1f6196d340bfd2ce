/*
 * Stand-in for the QiYu customer-service SDK's GIF loader interface (not served by any registry),
 * which the app implements.
 */
package com.qiyukf.unicorn.api;

import android.widget.ImageView;

public interface UnicornGifImageLoader {
    void loadGifImage(String url, ImageView imageView, String imgName);
}
