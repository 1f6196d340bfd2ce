/*
 * Turns an android.resource URI that names a resource by type and name into one that names it by
 * numeric id, resolved against the target package's resources.
 */
package image.mapper

import android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
import android.net.Uri
import coil.request.Options

class AndroidResourceUriMapper : Mapper<Uri, Uri> {

    /**
     * 检查 [Uri] 是否有效的 Android 资源 [Uri]。有效的 [Uri] 类似于 "android.resource://<package>/<type>/<name>"
     */
    private fun isAndroidResourceUri(data: Uri): Boolean = with(data) {
        scheme == SCHEME_ANDROID_RESOURCE && authority?.isNotBlank() == true && pathSegments.size == 2
    }

    override fun map(data: Uri, options: Options): Uri? {
        if (!isAndroidResourceUri(data)) return null
        val packageName = data.authority.orEmpty()
        // Throws if the package named by the authority is not installed.
        val resources = options.context.packageManager.getResourcesForApplication(packageName)

        val segments = data.pathSegments
        // Segments are type then name, so <package>/drawable/icon looks up icon of type drawable.
        // getIdentifier gives 0 when the resource is absent, and check turns that into an error.
        val resId = resources.getIdentifier(segments[1], segments[0], packageName)
        check(resId != 0) { "Invalid android.resource URI: $data" }

        return Uri.parse("${SCHEME_ANDROID_RESOURCE}://$packageName/$resId")
    }
}
