/*
 * Keys URIs by their string form. Android resource URIs also carry a configuration key, so one
 * resource under different configurations maps to separate cache entries.
 */
package app.cache.key

import app.image.Options
import android.content.ContentResolver
import android.net.Uri
import app.util.ConfigurationUtils

class UriCacheKeyFactory : CacheKeyFactory<Uri> {

    override fun createKey(data: Uri, options: Options): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Resource URIs get the current configuration appended to their key.
            "$data-${ConfigurationUtils.configurationKey(options.context.resources.configuration)}"
        } else {
            // Any other scheme uses the URI string unchanged.
            data.toString()
        }
    }
}
