/*
 * Enumerates JPG, PNG and HUAJIA as processed-image output formats, with no ids attached.
 */
package app.media2

/**
 * 图像处理后可能包装成的各种格式
 */
enum class ImageFormat {
    JPG, PNG, HUAJIA
}
