/*
 * Same index-to-item adapter as ItemKeyMapper, but for the lazy grid's contentType, which may be
 * null.
 */
package app.artworks.ui

import orderfile.OrderFileItem

internal class ItemTypeMapper(
        private val typeOf: (OrderFileItem) -> Any?,
        private val list: List<OrderFileItem>
    ) : (Int) -> Any? {
        override fun invoke(index: Int): Any? {
            return typeOf(
                list[index]
            )
        }
    }
