package app.status

import app.build.Identifiable2

/**
 * 收货状态。
 *
 * @property code 值
 */
enum class ReceiveStatus(
    private val code: String,
) : Identifiable2<String> {
    /** 待收货 */
    WAIT_RECEIVE("1"),
    /** 已收货 */
    RECEIVED("2"),
    ;

    /**
     * The id is the status code, "1" or "2".
     */
    override val id: String
        get() = code
}
