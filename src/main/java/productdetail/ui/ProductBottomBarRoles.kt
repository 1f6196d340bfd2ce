package productdetail.ui

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle

// The text roles the bottom bar's button texts read under names no file holds, pointed at Material's (a guess from
// how each is used, as `app/productlisting/ui/ProductListingRoles`): the button's price line and its label at button,
// the counts at subtitle2.
internal val Typography.buttonPrice: TextStyle get() = button

internal val Typography.label: TextStyle get() = button

internal val Typography.counts: TextStyle get() = subtitle2
