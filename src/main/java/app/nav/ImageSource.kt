/*
 * Names the two places an image can come from: camera or album.
 */
package app.nav

enum class ImageSource {
    CAMERA, ALBUM
}
