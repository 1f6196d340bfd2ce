/*
 * Renders a product's premium-service list as a bordered, gradient-tinted card with a title row
 * and one row per option. PremiumServiceList joins the extra options and authorization-scope
 * options into one list. It works out whether that list holds more than visibleCount entries and
 * keeps an expand flag, which TitleRow reads and toggles. It then draws each visible entry through
 * BaseServiceItem. Extra options can show translated names, and the title row can show a
 * translation tag that either starts translation through the caller's callback or resets it.
 */
package app.productdetail.premiumservice

import android.content.Context
import android.os.Parcelable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.interaction.clickableWithTracking
import app.productdetail.R
import app.res2.R as IconR
import app.tag.TranslationState
import app.tag.TranslationTag
import app.theme.AppTheme
import com.netease.huajia.products.model.PremiumServiceDM
import com.netease.huajia.products.model.PremiumServiceDM.AuthorizationScopeOption
import com.netease.huajia.products.model.PremiumServiceDM.ExtraOption
import com.netease.huajia.products.model.PremiumServiceDM.PriceMode
import compose.withAlpha
import productdetail.PremiumServiceTranslationStateDM

/**
 * Shared by the title row, the toggle and every service row so their edges line up.
 */
private val horizontalPadding = 12.dp
private val verticalPadding = 12.dp

@Composable
private fun TitleRow(
    isExpanded: Boolean,
    showExpandToggle: Boolean,
    onToggle: () -> Unit,
    translationState: PremiumServiceTranslationStateDM?,
    onTranslate: ((Context) -> Unit)?,
) {
    // Read here because the tag's click lambda is not composable and cannot read LocalContext
    // itself.
    val context = LocalContext.current
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) makes the icon and title take all leftover width, which pushes the
        // translation tag and toggle to the row's end.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = horizontalPadding, top = 10.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(IconR.drawable.ic_premium_service),
                contentDescription = null,
                tint = Color.Unspecified,
            )
            Text(
                text = stringResource(R.string.premium_service_list_title),
                modifier = Modifier
                    .weight(1f, fill = false)
                    .padding(4.dp, 0.dp, 0.dp, 0.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = AppTheme.text.title,
            )
        }
        val translationStatus = translationState?.status
        // The tag appears only when there is both a status to show and a callback to start
        // translation; if either is null, it is hidden.
        if (translationStatus != null && onTranslate != null) {
            Box(
                modifier = Modifier.padding(
                    start = 4.dp,
                    // The expand toggle brings its own end padding
                    end = if (showExpandToggle) 0.dp else horizontalPadding,
                )
            ) {
                // A click starts translation from NOT_TRANSLATED, returns to the original text
                // from TRANSLATED and does nothing while TRANSLATING.
                TranslationTag(translationStatus) {
                    when (translationStatus) {
                        TranslationState.NOT_TRANSLATED -> onTranslate(context)
                        TranslationState.TRANSLATED -> translationState?.resetStatus()
                        TranslationState.TRANSLATING -> Unit
                    }
                }
            }
        }
        if (showExpandToggle) {
            // The vertical padding matches the service rows, so the tap target covers the full row
            // height rather than just the text.
            Row(
                modifier = Modifier
                    .clickableWithTracking(
                        "\u52a0\u4ef7\u670d\u52a1\u6e05\u5355\u5217\u8868-\u5c55\u5f00/\u6536\u8d77",
                        onClick = onToggle,
                    )
                    .padding(2.dp, verticalPadding, horizontalPadding, verticalPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Hidden with alpha instead of being removed, so the label keeps its width and the
                // arrow does not shift when the list expands or collapses.
                Text(
                    text = stringResource(R.string.collapse),
                    modifier = Modifier.alpha(if (isExpanded) 1.0f else 0.0f),
                    color = withAlpha(MaterialTheme.colorScheme.onSurface, AppTheme.alphas.medium),
                    style = AppTheme.text.caption,
                )
                // When collapsed, the arrow points down in the primary colour. When expanded, it
                // turns 180 degrees and uses the muted colour of the label.
                Icon(
                    painter = painterResource(IconR.drawable.ic_arrow_down),
                    contentDescription = null,
                    modifier = Modifier.rotate(if (isExpanded) 180.0f else 0.0f),
                    tint = if (isExpanded) {
                        withAlpha(MaterialTheme.colorScheme.onSurface, AppTheme.alphas.medium)
                    } else {
                        MaterialTheme.colorScheme.primary
                    },
                )
            }
        }
    }
}

@Composable
private fun AuthorizationScopeOptionItem(
    option: AuthorizationScopeOption,
    backgroundColor: Color = Color.Unspecified,
) {
    BaseServiceItem(
        title = option.authorizationScopeDesc,
        content = { AuthorizationScopeOptionContent(option) },
        backgroundColor = backgroundColor,
    )
}

@Composable
private fun RowScope.AuthorizationScopeOptionContent(
    option: AuthorizationScopeOption,
) {
    // With no price mode, the included description is shown, or nothing if it is null. A null
    // amount shows as 0 and a null multiplier as "x ".
    when (option.priceMode) {
        null -> {
            Text(
                text = option.includedDesc ?: "",
                color = withAlpha(MaterialTheme.colorScheme.onSurface, AppTheme.alphas.medium),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        PriceMode.FIXED_AMOUNT -> {
            FixedAmountText(option.amountCents ?: 0L)
        }

        PriceMode.MULTIPLIER -> {
            MultiplierText(option.multiplier ?: "")
        }
    }
}

@Composable
private fun BaseServiceItem(
    title: String,
    content: @Composable RowScope.() -> Unit,
    backgroundColor: Color = Color.Unspecified,
) {
    // The same layout serves both option kinds; the background colour is applied before the
    // padding, so it fills the whole row.
    Row(
        modifier = Modifier
            .background(backgroundColor)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes all width the price leaves and is cut to one ellipsized line, so the
        // price is never squeezed.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.width(8.dp))
        content()
    }
}

@Composable
private fun ExtraOptionItem(
    option: ExtraOption,
    backgroundColor: Color,
    translationState: PremiumServiceTranslationStateDM?,
) {
    // Falls back to the untranslated name when there is no translation state or it returns null
    // for this option.
    val displayName = translationState?.getTranslatedName(option) ?: option.name
    BaseServiceItem(
        title = displayName,
        content = { FixedAmountText(option.amountCents) },
        backgroundColor = backgroundColor,
    )
}

/**
 * Amounts are passed in cents and formatted by formatCurrency.
 */
@Composable
private fun FixedAmountText(amountCents: Long) {
    Text(
        text = formatCurrency(amountCents),
        color = MaterialTheme.colorScheme.primary,
        style = AppTheme.text.amount,
    )
}

@Composable
private fun MultiplierText(multiplier: String) {
    // For example, a multiplier of "1.5" displays as "x 1.5".
    val str: String = "x $multiplier"
    Text(
        text = str,
        color = MaterialTheme.colorScheme.primary,
        style = AppTheme.text.amount,
    )
}

/**
 * visibleCount is how many rows stay visible when collapsed; translationState and onTranslate may
 * be null, which hides the translation tag.
 */
@Composable
fun PremiumServiceList(
    premiumService: PremiumServiceDM,
    modifier: Modifier = Modifier,
    visibleCount: Int = 3,
    translationState: PremiumServiceTranslationStateDM?,
    onTranslate: ((Context) -> Unit)?,
) {
    val shape = RoundedCornerShape(4.dp)
    val primary = MaterialTheme.colorScheme.primary
    // The border and fill are both vertical gradients of the primary colour at low alpha, clipped
    // to the same 4dp rounded shape.
    Column(
        modifier = modifier
            .border(
                1.dp,
                Brush.verticalGradient(0.0f to withAlpha(primary, 0.08f), 1.0f to withAlpha(primary, 0.03f)),
                shape,
            )
            .background(
                Brush.verticalGradient(0.0f to withAlpha(primary, 0.1f), 1.0f to withAlpha(primary, 0.03f)),
                shape,
            )
    ) {
        // Extra options come first, then authorization-scope options; a null list counts as empty.
        // The list is rebuilt only when premiumService changes.
        val items by remember(premiumService) {
            mutableStateOf<List<Parcelable>>(
                (premiumService.extraOptions ?: emptyList()) +
                    (premiumService.authorizationScopeOptions ?: emptyList())
            )
        }

        // For example, 2 extra and 2 scope options give 4 items, and 4 > 3 makes the list overflow
        // with the default visibleCount. With 3 or fewer items, no toggle is shown.
        val isOverflowing by rememberSaveable(items.size, visibleCount) {
            mutableStateOf(items.size > visibleCount)
        }
        // Starts expanded, and is reset to expanded whenever the overflow state changes, because
        // it is keyed on isOverflowing.
        var isExpanded by rememberSaveable(isOverflowing) {
            mutableStateOf(true)
        }

        TitleRow(
            isExpanded = isExpanded,
            showExpandToggle = isOverflowing,
            onToggle = {
                isExpanded = !isExpanded
            },
            translationState = translationState,
            onTranslate = onTranslate,
        )
        // When collapsed, only the first visibleCount items are shown; the size check again guards
        // subList against a list shorter than visibleCount.
        val itemsToShow by remember(isExpanded, items) {
            mutableStateOf(
                if (!isExpanded && items.size > visibleCount) {
                    items.subList(0, visibleCount)
                } else {
                    items
                }
            )
        }

        // Counts drawn rows so the striping alternates: rows 0, 2 and 4 are tinted and rows 1 and
        // 3 are not.
        var index = 0
        for (item in itemsToShow) {
            // Even rows get a tinted background
            val container = if (index % 2 == 0) {
                withAlpha(MaterialTheme.colorScheme.surface, 0.6f)
            } else {
                Color.Unspecified
            }
            index++
            if (item is AuthorizationScopeOption) {
                AuthorizationScopeOptionItem(item, container)
            } else {
                if (item is ExtraOption) {
                    ExtraOptionItem(item, container, translationState)
                }
            }
        }
    }
}
