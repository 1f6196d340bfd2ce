/*
 * Verification states with numeric ids; isSucceeded names every constant, so a new state won't
 * compile until it is classified.
 */
package app.status2

import app.build.Identifiable2

/**
 * 认证状态
 */
enum class VerificationStatus(override val id: Int) : Identifiable2<Int> {

    /** 未认证 */
    UNAUTHENTICATED(0),

    /** 已提交申请 */
    SUBMITTED(1),

    /** 认证失败 */
    FAILED(2),

    /** 认证成功 */
    SUCCEEDED(3);

    fun isSucceeded(): Boolean = when (this) {
        SUCCEEDED -> true
        UNAUTHENTICATED, SUBMITTED, FAILED -> false
    }

}
