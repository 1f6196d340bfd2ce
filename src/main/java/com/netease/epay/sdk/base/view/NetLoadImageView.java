/*
 * Shows a remote image in a rounded image view, waiting until the view has a non-zero size because
 * that size is part of both the cache key and the download request. setImageUrl either loads at
 * once or sets a flag that onLayout consumes later. A load checks the bitmap cache first; on a
 * miss it shows the placeholder and starts the downloader. The success callback applies the bitmap
 * on the view's handler, and both results are forwarded to an optional listener.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.image.BitmapCache;
import com.netease.epay.sdk.base.image.BitmapDownloader;
import com.netease.epay.sdk.base.image.EpayBitmapUtil;
import com.netease.epay.sdk.base.image.ImageSize;
import com.netease.epay.sdk.base.util.LogUtil;

public class NetLoadImageView extends RoundCornerImage {

    /**
     * Created on the first cache miss and reused for later urls; onDetachedFromWindow cancels it.
     */
    private BitmapDownloader bitmapDownloader;
    private String imageUrl;
    private int defaultRes;
    /**
     * Set when setImageUrl runs before the view has a size; onLayout clears it before loading, so
     * the deferred load runs once.
     */
    private boolean isNeedLoadAfterSized;
    /**
     * True once a cached or downloaded bitmap is shown; setImageUrl resets it, so a reattach
     * reloads only when no bitmap has been shown yet.
     */
    private boolean hasLoadedImage = false;
    private BitmapDownloader.BitmapDownloadListener onLoadImageListener;

    public NetLoadImageView(Context context) {
        super(context);
    }

    public NetLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isSized() {
        return getWidth() > 0 && getHeight() > 0;
    }

    private void loadingImage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            // The key includes the current size, so the same url at 100x100 and at 200x200 gives
            // two separate cache entries.
            String key = EpayBitmapUtil.createImageKey(imageUrl, getWidth(), getHeight());
            Bitmap bitmap = BitmapCache.get().get(key);
            if (bitmap != null) {
                hasLoadedImage = true;
                setImageBitmap(bitmap);
            } else {
                // The placeholder stays visible while the download runs and remains if the
                // download fails.
                loadDefault();
                if (bitmapDownloader == null) {
                    bitmapDownloader = new BitmapDownloader(getContext());
                } else {
                    bitmapDownloader.active();
                }
                bitmapDownloader.start(imageUrl, bitmapDownloadListener, new ImageSize(getWidth(), getHeight()));
            }
        } else {
            loadDefault();
        }
    }

    BitmapDownloader.BitmapDownloadListener bitmapDownloadListener = new BitmapDownloader.BitmapDownloadListener() {
        @Override
        public void onFailed(String errorInfo) {
            // Failures are forwarded directly, without posting to the view's handler.
            LogUtil.e("image load failed:" + errorInfo);
            if (onLoadImageListener != null) {
                onLoadImageListener.onFailed(errorInfo);
            }
        }

        @Override
        public void onSuccess(final String url, final Bitmap bitmap) {
            // A null handler means the view is not attached, so the bitmap is dropped and the
            // listener is not called.
            if (getHandler() == null) {
                return;
            }
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Ignore results for a url that has since been replaced
                    if (bitmap != null && TextUtils.equals(url, imageUrl)) {
                        hasLoadedImage = true;
                        NetLoadImageView.this.setImageBitmap(bitmap);
                    }

                    if (onLoadImageListener != null) {
                        onLoadImageListener.onSuccess(url, bitmap);
                    }
                }
            });
        }
    };

    /**
     * Zero, the field's default, means no custom placeholder, and loadDefault then uses the
     * built-in drawable.
     */
    public NetLoadImageView defaultRes(int defaultRes) {
        this.defaultRes = defaultRes;
        return this;
    }

    public void loadDefault() {
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        } else {
            setImageResource(R.drawable.epaysdk_image_defualt_gary);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a load cut off by an earlier detach, as long as the view already has a size.
        if (!hasLoadedImage && !TextUtils.isEmpty(imageUrl) && isSized()) {
            loadingImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmapDownloader != null) {
            bitmapDownloader.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isNeedLoadAfterSized && isSized()) {
            isNeedLoadAfterSized = false;
            loadingImage();
        }
    }

    public NetLoadImageView setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        hasLoadedImage = false;
        if (getWidth() > 0 && getHeight() > 0) {
            loadingImage();
        } else {
            isNeedLoadAfterSized = true;
        }
        return this;
    }

    public NetLoadImageView setOnLoadImageListener(BitmapDownloader.BitmapDownloadListener onLoadImageListener) {
        this.onLoadImageListener = onLoadImageListener;
        return this;
    }
}
