/*
 * Turns a resource id of the app into an android.resource URI built from the app's package name
 * and the id, or null when the id is unknown.
 */
package image.mapper

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import coil.request.Options

/**
 * 映射资源 ID 到其底层 [android.net.Uri]。
 */
class ResourceIdMapper : Mapper<Int, Uri> {

    private fun isValidResourceId(resId: Int, context: Context): Boolean {
        // getResourceEntryName throws NotFoundException for an unknown id, which is caught and
        // read as invalid.
        return try {
            context.resources.getResourceEntryName(resId) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }

    override fun map(data: Int, options: Options): Uri? {
        return if (isValidResourceId(data, options.context)) {
            Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${options.context.packageName}/$data")
        } else {
            null
        }
    }
}
