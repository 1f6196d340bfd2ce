/*
 * Models the one-off events that the product type change flow emits: a passed check, a failed
 * check with an optional alert and message, and a toast text. Each subclass is a plain class with
 * hand-written equals, hashCode and toString over all of its fields. Two events built from equal
 * values therefore compare equal and hash alike.
 */
package app.product.state

import com.netease.huajia.core.network.response.ResponseAlert
import com.netease.huajia.products.model.ProductType

sealed class ProductTypeChangeEvent {
    class CheckSuccessful
    constructor(
        val type: ProductType,
    ) : ProductTypeChangeEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CheckSuccessful) return false

            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            return type.hashCode()
        }

        override fun toString(): String {
            return "CheckSuccessfulResult(type=$type)"
        }
    }

    class CheckFailure
    constructor(
        val type: ProductType,
        val alert: ResponseAlert?,
        val message: String?,
    ) : ProductTypeChangeEvent() {
        // Fields are compared in the order type, alert, message. Alert equality depends on
        // ResponseAlert's own equals.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CheckFailure) return false

            if (type != other.type) return false
            if (alert != other.alert) return false
            if (message != other.message) return false

            return true
        }

        override fun hashCode(): Int {
            // Null fields add 0, so an event with a null alert and a null message hashes to
            // type.hashCode() * 961. Int overflow wraps.
            var result = type.hashCode()
            result = 31 * result + (alert?.hashCode() ?: 0)
            result = 31 * result + (message?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "CheckFailureResult(type=$type, alert=$alert, message=$message)"
        }
    }

    class ShowToast(
        val msg: String,
    ) : ProductTypeChangeEvent() {
        /**
         * Two toasts are equal only when their message texts are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowToast) return false

            if (msg != other.msg) return false

            return true
        }

        override fun hashCode(): Int {
            return msg.hashCode()
        }

        override fun toString(): String {
            return "ShowToast(msg=$msg)"
        }
    }
}
