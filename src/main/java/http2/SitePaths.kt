/*
 * Builds site addresses by joining a path to the site prefix, or to that prefix followed by
 * "/app", with exactly one slash between them.
 */
package http2

class SitePaths(
  private val sitePrefixWithoutSlash: String
) {
  private val apiPrefix: String = "$sitePrefixWithoutSlash/napp"

  private val appPrefix: String = "$sitePrefixWithoutSlash/app"

  // Avoids a double slash when the path already starts with one
  private fun joinPath(path: String, prefixWithoutSlash: String): String {
    return if (path.startsWith('/')) "${prefixWithoutSlash}${path}" else "${prefixWithoutSlash}/${path}"
  }

  fun sitePath(path: String): String {
    return joinPath(path, sitePrefixWithoutSlash)
  }

  /**
   * Gives the same result as sitePath.
   */
  fun siteUrl(path: String): String {
    return joinPath(path, sitePrefixWithoutSlash)
  }

  fun appPath(path: String): String {
    return joinPath(path, appPrefix)
  }
}
