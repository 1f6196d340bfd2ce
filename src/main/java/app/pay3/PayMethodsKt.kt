package app.pay3

import com.netease.huajia.core.model.pay.PayMethod

/**
 * Returns the first method whose valid is exactly true; null valid counts as not usable, and an
 * empty list gives null.
 */
public fun List<PayMethod>.findFirstEnabled(): PayMethod? {
	val iterator: Iterator<Any> = this.iterator()
	while (true) {
		if (!iterator.hasNext()) {
			return null
		}
		val next: Any = iterator.next()
		if (((next as PayMethod).valid == true)) {
			return next
		}
	}
}
