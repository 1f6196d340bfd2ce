/*
 * Draws small rounded labels for a product: a row holding a tag for the product's type and, when
 * asked, a fans-only tag. ProductTypeTag picks a style by type, and only Finished and General
 * produce a tag. Both tag kinds hand drawing to GradientTag, which paints a brush background in a
 * shape, adds an optional border and padding, and shows single-line text. With a tagless type and
 * showFansOnly false, the row has no children.
 */
package products.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.R

/**
 * Each tag carries its own 4.dp end padding, so the gap trails every tag, including the last one.
 */
@Composable
fun ProductTypeTagsRowDM(
    type: ProductType?,
    showFansOnly: Boolean,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        ProductTypeTag(
            type = type,
            modifier = Modifier.padding(end = 4.dp)
        )
        if (showFansOnly) {
            ProductFansOnlyTag(
                modifier = Modifier.padding(end = 4.dp)
            )
        }
    }
}

@Composable
private fun ProductFansOnlyTag(modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(2.dp)
    // Repeating one color makes a linear gradient that fills flat, which fits GradientTag's
    // Brush-only background.
    val fansOnlyColor = Color(0xFFF7EEFF)
    // The text is painted with a gradient brush, so color stays unspecified. The border uses the
    // theme outline at 25% alpha.
    GradientTag(
        modifier = modifier,
        text = stringResource(R.string.product_tag_fans_only),
        background = Brush.linearGradient(listOf(fansOnlyColor, fansOnlyColor)),
        shape = shape,
        textBrush = Brush.linearGradient(listOf(Color(0xFFD758F0), Color(0xFF974FE0))),
        borderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f),
        borderWidth = 0.5.dp
    )
}

@Composable
fun ProductTypeTag(type: ProductType?, modifier: Modifier = Modifier) {
    when (type) {
        ProductType.Finished -> {
            GradientTag(
                modifier = modifier,
                text = stringResource(R.string.product_tag_finished),
                background = Brush.horizontalGradient(
                    listOf(
                        Color(0xFFA2C7FF),
                        Color(0xFF6FA5F5),
                        Color(0xFF2F78E5)
                    )
                ),
                shape = RoundedCornerShape(2.dp),
                color = Color.White
            )
        }

        ProductType.General -> {
            GradientTag(
                modifier = modifier,
                text = stringResource(R.string.product_tag_general),
                background = Brush.horizontalGradient(listOf(Color(0xFFFFC27A), Color(0xFFFF8A3D))),
                shape = RoundedCornerShape(2.dp),
                color = Color.White
            )
        }

        // The remaining product types show no tag
        ProductType.SevenDays,
        ProductType.TwentyFourHours,
        ProductType.Roll,
        ProductType.Auction,
        is ProductType.Value,
        null -> {}
    }
}

/**
 * Horizontal and vertical padding both grow by borderWidth. A 0.5.dp border gives 3.5.dp by
 * 1.5.dp, and no border gives 3.dp by 1.dp.
 */
@Composable
private fun GradientTag(
    text: String,
    background: Brush,
    shape: Shape,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textBrush: Brush? = null,
    borderColor: Color = Color.Unspecified,
    borderWidth: Dp = 0.dp,
) {
    // A text brush, when given, takes the place of the plain text color
    val textStyle = AppTheme.text.overline.run {
        // The fans-only tag takes the brush branch, and the type tags take the color branch with
        // White.
        textBrush?.let { copy(brush = it) } ?: copy(color = color)
    }
    // Background and border come before padding, so they cover the padded area. The border is
    // added only when borderWidth is positive, so the 0.dp default draws none.
    Box(
        modifier = modifier
            .background(background, shape)
            .then(
                if (borderWidth > 0.dp) Modifier.border(
                    borderWidth, borderColor, shape
                ) else Modifier
            )
            .padding(horizontal = 3.dp + borderWidth, vertical = 1.dp + borderWidth),
        contentAlignment = Alignment.Center
    ) {
        // A long label stays on one line and is cut with an ellipsis inside the tag.
        Text(
            text = text,
            style = textStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
