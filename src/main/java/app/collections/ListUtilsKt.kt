package app.collections

/**
 * Returns a new reversed list; a collection of zero or one element is only copied, since reversing
 * it changes nothing.
 */
fun <T> Iterable<T>.reversedList(): List<T> =
	if (this is Collection && size <= 1) {
		toList()
	} else {
		toMutableList().apply { reverse() }
	}

/**
 * Drops every pair whose second is null and retypes the rest as non-null pairs, keeping the
 * original order.
 */
fun <FIRST, SECOND> Iterable<Pair<FIRST, SECOND?>>.nonNullSecondPairs(): List<Pair<FIRST, SECOND>> =
	mapNotNull { pair ->
		pair.second?.let { pair.first to it }
	}

/** [pairs] without those whose second is null, in the calling form of the API objects. */
@JvmName("nonNullSecondPairsOf")
fun <FIRST, SECOND> nonNullSecondPairs(pairs: Iterable<Pair<FIRST, SECOND?>>): List<Pair<FIRST, SECOND>> =
	pairs.nonNullSecondPairs()
