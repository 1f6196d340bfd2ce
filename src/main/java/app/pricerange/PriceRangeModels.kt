package app.pricerange

/** Written from PriceRangeExpansionContent: one selectable step of the price slider, in cents, with its tick label if it shows one. */
data class PriceNode(val cents: Long, val tickLabel: String? = null)

/** Written from PriceRangeExpansionContent: the range the price panel's title shows ("max+" when open-ended, "start+" when only a start is set). */
data class PriceRangePresentation(
    val startCents: Long,
    val endCents: Long,
    val isMaxPlus: Boolean,
    val isStartOnly: Boolean,
)
