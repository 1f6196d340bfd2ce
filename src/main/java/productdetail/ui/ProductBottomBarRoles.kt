package productdetail.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// The text and colour roles the bottom bar's button texts read under names no file holds, pointed at Material's (a
// guess from how each is used, as `app/productlisting/ui/ProductListingRoles`): the button's price line and its label at
// button, the counts at subtitle2, the count's suffix at caption, text at onSurface.
internal val Typography.buttonPrice: TextStyle get() = button

internal val Typography.label: TextStyle get() = button

internal val Typography.counts: TextStyle get() = subtitle2

internal fun Typography.b(): TextStyle = caption

internal fun Colors.i(): Color = onSurface
