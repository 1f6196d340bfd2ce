/*
 * Wraps either span kind so a single pending value can hold it, and a when over the two kinds
 * needs no else branch.
 */
package html.list

import style.StyleDefaults

sealed interface ListSpan {

  class NumberedSpanHolder(val span: NumberedSpan) : ListSpan
  class BulletSpanHolder(val span: BulletSpanWithLevel) : ListSpan {

    companion object { @JvmField val BULLET_GAP = StyleDefaults.BULLET_GAP }
  }
}
