package app.route.api

object ApiRouter {
    interface GetImpl<T : RouteService> {
        fun getImpl(): T
    }

    interface RouteService
    fun loadImpl(objectName: String): RouteService {
        // The named class must be a Kotlin object implementing GetImpl; the caller casts its result
        // to the service type it expects, so a mismatch throws a cast exception there.
        return (Class.forName(objectName).kotlin.objectInstance as GetImpl<*>).getImpl()
    }
}
