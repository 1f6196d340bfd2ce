package app.pay3

import com.netease.huajia.core.model.pay.PayMethod

/**
 * Returns the first method whose binded is exactly true; null binded counts as not bound, and an
 * empty list gives null.
 */
public fun List<PayMethod>.findFirstEnabled(): PayMethod? {
	val iterator: Iterator<Any> = this.iterator()
	while (true) {
		if (!iterator.hasNext()) {
			return null
		}
		val next: Any = iterator.next()
		if (((next as PayMethod).binded == true)) {
			return next
		}
	}
}
