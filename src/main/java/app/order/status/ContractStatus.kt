/*
 * Lists the contract lifecycle states with string ids, plus a check for the waiting-to-start state
 * that accepts null.
 */
package app.order.status

import app.build.Identifiable2

enum class ContractStatus(override val id: String): Identifiable2<String> {
    WAIT_TO_START("0"),
    ONGOING("1"),
    FINISHED("2"),
    CLOSED("3"),
    INVALID("4");

    companion object {
        /**
         * Returns true only for WAIT_TO_START. Null and every other state give false.
         */
        fun isWaitToStart(status: ContractStatus?) = status?.let {
            when (it) {
                ContractStatus.WAIT_TO_START -> true
                ContractStatus.ONGOING -> false
                ContractStatus.FINISHED -> false
                ContractStatus.INVALID -> false
                ContractStatus.CLOSED -> false
            }
        } ?: false
    }
}
