/*
 * Lists the image sources offered by the chooser dialog.
 */
package tipdialog

enum class ImageSource{
    ALBUM,PROJECT,WORK
}
