/*
 * Single-method factory interface that turns an order string and a result callback into a
 * PaymentInitializer.
 */
package app.pay2

/**
 * 支付对象创建工厂。
 */
interface PaymentFactory {
    fun createPayment(orderInfo: String, onPayResult: () -> Unit): PaymentInitializer
}
