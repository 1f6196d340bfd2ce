package app.collections

/** The pairs whose second value is not null (a query's parameters without the unset ones). */
@Suppress("UNCHECKED_CAST")
fun <A, B : Any> List<Pair<A, B?>>.nonNullSecondPairs(): List<Pair<A, B>> = filter { it.second != null } as List<Pair<A, B>>
