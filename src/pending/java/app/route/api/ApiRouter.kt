package app.route.api

object ApiRouter {
    interface GetImpl<T : RouteService> {
        fun getImpl(): T
    }

    interface RouteService
    fun <T: RouteService> getImpl(objectName: String): T {
        // Unchecked cast: the named class must be a Kotlin object implementing GetImpl whose
        // result is T, otherwise a cast exception is thrown.
        return (Class.forName(objectName).kotlin.objectInstance as GetImpl<*>).getImpl() as T
    }
}
