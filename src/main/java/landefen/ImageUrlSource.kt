/*
 * An image source that refers to its image by a URL string.
 */
package landefen

class ImageUrlSource(val imageUrl: String): ImageSource
