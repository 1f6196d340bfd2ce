package com.netease.huajia.data

/** Which pages the station detail shows for an order's status. */
object ProjectStatusMapper {

    /** The statuses 1 to 7 each have their own pages; any other shows none (0). */
    fun toPagerType(step: Int): Int = if (step in 1..7) step else 0
}
