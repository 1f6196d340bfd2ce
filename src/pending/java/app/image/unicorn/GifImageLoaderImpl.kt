/*
 * Adapts the UnicornGifImageLoader callback to the app's ImageLoader by showing the URL in the
 * given view.
 */
package app.image.unicorn

import android.widget.ImageView
import app.imageloader.ImageLoader
import com.qiyukf.unicorn.api.UnicornGifImageLoader

public class GifImageLoaderImpl : UnicornGifImageLoader {
    public override fun loadGifImage(
        url: String?,
        imageView: ImageView?,
        imgName: String?,
    ) {
        // Does nothing unless both the url and imgName are present; a null view is skipped too.
        if (url != null && imgName != null) {
            imageView?.let { ImageLoader.displayDefaults(url, it, true) }
        }
    }
}
