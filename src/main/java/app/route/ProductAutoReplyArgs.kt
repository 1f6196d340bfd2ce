/*
 * Parcelable launch arguments carrying the current auto-reply and demand-table settings;
 * demandActionUrl may be null.
 */
package app.route

import app.nav.ActivityArgs
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductAutoReplyArgs(
    val isAutoReplyOpen: Boolean,
    val autoReplyContent: String,
    val supportAutoSendDemandTable: Boolean,
    val isAutoSendDemandTableOpen: Boolean,
    val demandActionUrl: String?,
) : ActivityArgs
