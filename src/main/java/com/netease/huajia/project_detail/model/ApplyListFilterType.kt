/*
 * Models the filters for an apply list as a closed hierarchy in which each filter type has a fixed
 * id and carries a status, whose own id names the chosen value. DemanderMask ("2") pairs with
 * Hidden or Candidate, and ApplyProcess ("1") pairs with ArtistRecalled.
 */
package com.netease.huajia.project_detail.model

import adapters.Identifiable2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import order.status.OrderStatus

/**
 * Each subclass overrides status with its own nested Status type, so a filter cannot be built with
 * another filter's status.
 */
sealed class ApplyListFilterType(override val id: String, open val status: StatusForFilterType) : Identifiable2<String>, Parcelable {

    sealed class StatusForFilterType(override val id: String) : Identifiable2<String>, Parcelable

    @Parcelize
    data class DemanderMask(
        override val status: Status,
    ) : ApplyListFilterType("2", status) {

        sealed class Status(override val id: String) : StatusForFilterType(id) {

            @Parcelize
            object Hidden : Status("1")

            @Parcelize
            object Candidate : Status("2")
        }
    }

    @Parcelize
    data class ApplyProcess(override val status: Status) : ApplyListFilterType("1", status) {

        sealed class Status(override val id: String) : StatusForFilterType(id) {

            @Parcelize
            object ArtistRecalled : Status(OrderStatus.ARTIST_RECALL.id)
        }
    }
}
