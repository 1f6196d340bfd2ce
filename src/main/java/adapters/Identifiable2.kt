package adapters

/**
 * 指向一个确定的值（比如字符串、数字）的类型。
 *
 * 当 sealed 类满足 Identifiable2 的约束后，借助 IdMappedAdapterFactory 可以简化对象的序列化/反序列化
 */
interface Identifiable2<T> {
    /**
     * Each implementation's id is the single value written to and read from JSON.
     */
    val id:T
}
