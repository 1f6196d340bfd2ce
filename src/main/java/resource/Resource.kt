package resource

import workflow.model.NoticeType

enum class ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING,
}

typealias Status = ResourceStatus

/**
 * A value that is loading, loaded, or failed, as view models hand it to their screens. A failure
 * carries the server's message and, where the server gives them, its code, extra data and notice
 * type.
 */
data class Resource<out T>(
    val status: ResourceStatus,
    val data: T? = null,
    val message: String? = null,
    val code: Int? = null,
    val extra: Any? = null,
    val errorType: NoticeType? = null,
) {
    companion object {
        fun <T> success(data: T? = null, message: String? = null): Resource<T> =
            Resource(ResourceStatus.SUCCESS, data, message)

        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data)

        fun <T> error(
            message: String? = null,
            data: T? = null,
            code: Int? = null,
            extra: Any? = null,
            errorType: NoticeType? = null,
        ): Resource<T> = Resource(ResourceStatus.ERROR, data, message, code, extra, errorType)

        /** A failed request: an error with the server's [message], [code] and [extra]. */
        fun <T> failure(message: String?, code: Int? = null, extra: Any? = null): Resource<T> =
            error(message, code = code, extra = extra)
    }
}
