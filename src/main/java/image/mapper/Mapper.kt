package image.mapper

import coil.request.Options

/**
 * 将 [data] 转换为 [V]。
 * @return 无法转换时返回 'null'。
 */
fun interface Mapper<T : Any, V : Any> {

    /**
     * Returning null means this mapper does not handle the given data.
     */
    fun map(data: T, options: Options): V?
}
