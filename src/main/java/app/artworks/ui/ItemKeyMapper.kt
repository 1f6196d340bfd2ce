/*
 * Turns a per-item key function into the index-based key lambda that lazy grids take, reading the
 * item from its list.
 */
package app.artworks.ui

import orderfile.OrderFileItem

internal class ItemKeyMapper(
        private val keyOf: (OrderFileItem) -> Any,
        private val list: List<OrderFileItem>
    ) : (Int) -> Any {
        override fun invoke(index: Int): Any {
            return keyOf(
                list[index]
            )
        }
    }
