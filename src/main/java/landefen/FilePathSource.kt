/*
 * An image source that refers to its image by a file path string.
 */
package landefen

class FilePathSource(val filePath: String):ImageSource
