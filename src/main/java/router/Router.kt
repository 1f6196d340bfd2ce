/*
 * Wraps one route argument so two routers are equal exactly when their values are equal; a null
 * value is allowed and hashes to 0.
 */
package router

// 包裝單一值的路由參數容器
class Router<T>(val value: T) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Router<*>) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        val result = value?.hashCode() ?: 0
        return result
    }

    override fun toString(): String {
        return "ComposableFunctionRouter(value=$value)"
    }
}
