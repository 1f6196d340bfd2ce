/*
 * Bundles one LayoutItem per element of a price-list entry, from line and title to invited button.
 */
package pricelist.ui

import constraints.LayoutItem

internal data class LayoutRef(
    val line: LayoutItem,
    val title: LayoutItem,
    val num: LayoutItem,
    val price: LayoutItem,
    val description: LayoutItem,
    val images: LayoutItem,
    val auditTip: LayoutItem,
    val invitedButton: LayoutItem,
)
