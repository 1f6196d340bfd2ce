/*
 * Shared composables for a selector page: a paging footer, a tiled bitmap background, a top bar
 * and a shopping-cart entrance. The footer hands a paging list's load state and refresh action to
 * a shared footer item. The background builds one repeating-shader Paint per theme and fills its
 * canvas with it. The top bar has a back button, decorative icons, an order-list link that checks
 * login first and an optional badge, while the cart entrance overlays a count badge on a cart
 * icon; both take their actions as callbacks or call navigation helpers directly.
 */
package ralvotro.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.paging.compose.LazyPagingItems
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import app.button2.AppIconButton
import app.interaction.clickableHuajia
import app.layout.LazyVerticalFooterItem
import app.route.OrderNavigator
import app.repository2.LoginManager
import theme.ThemeTokens as AppTheme
import app.badge2.AppBadgeMedium
import app.badge2.AppCountBadgeSmall
import app.res2.DrawableRes
import com.netease.huajia.physical_goods.model.PhysicalTypesPayload
import com.netease.huajia.R.string as StringKeys
import resources.AppDrawables

/**
 * Supplies no content of its own, so what appears for each load state is decided by
 * LazyVerticalFooterItem.
 */
@Composable
fun OfficialRalvoTroFooter(
    physicalTypes: LazyPagingItems<PhysicalTypesPayload.PhysicalType>,
) {
    // Retry is wired to refresh, which reloads the paging data from the start rather than
    // repeating only the failed page load.
    LazyVerticalFooterItem(
        loadState = physicalTypes.loadState,
        performRetry = physicalTypes::refresh,
        content = {},
    )
}

@Composable
fun RalvoTroSelectorBackground() {
    val context = LocalContext.current
    // Keyed on the theme, so the drawable is loaded and the Paint built once per theme instead of
    // on every recomposition.
    val tileBrush = remember(context.theme) {
        val drawable = ResourcesCompat.getDrawable(context.resources, AppDrawables.earth, null)
        // If the drawable is null or not a BitmapDrawable, the bitmap and shader are null and the
        // rectangle below is drawn with the Paint's default fill instead of the tiled image.
        val centerSquareDrawable = (drawable as? BitmapDrawable)?.bitmap
        // REPEAT on both axes tiles the bitmap from the canvas origin; a 100px-wide bitmap on a
        // 1080px-wide canvas gives 10 full tiles plus a partial eleventh.
        val shader = centerSquareDrawable?.let { bitmap ->
            BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
        Paint().apply { this.shader = shader }
    }
    Canvas(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Fill the whole canvas with the tiled bitmap paint
        val nativeCanvas = drawContext.canvas.nativeCanvas
        // Width and height come from the native canvas rather than the DrawScope size.
        nativeCanvas.drawRect(0f, 0f, nativeCanvas.width.toFloat(), nativeCanvas.height.toFloat(), tileBrush)
    }
}

@Composable
fun RalvoTroSelectorTopBar(
    onBackClicked: () -> Unit,
    helpEnabled: Boolean,
) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .padding(top = 10.dp)
    ) {
        // Color.Unspecified leaves the drawable's own colors untinted; the 73dp end inset keeps
        // the decoration clear of the order link drawn at the end of the row.
        Icon(
            painter = painterResource(AppDrawables.topBarDecoration),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 73.dp),
            tint = Color.Unspecified,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Bottom alignment plus the icon's negative offset pulls the second icon 8dp left into
            // the back button's 8dp padding and 2dp upward.
            Row(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                AppIconButton(
                    DrawableRes.iconBack,
                    padding = PaddingValues(8.dp),
                    onClick = onBackClicked,
                )
                Icon(
                    painter = painterResource(AppDrawables.kefu),
                    contentDescription = null,
                    modifier = Modifier
                        .offset(x = (-8).dp, y = (-2).dp),
                    tint = Color.Unspecified
                )
            }
            // The clickable modifier comes before the padding, so the 12dp padding lies inside the
            // tappable area and enlarges the touch target.
            Box(modifier = Modifier
                .clickableHuajia("") {
                    // Navigation is skipped while the login redirect takes over
                    if (LoginManager.redirectToLoginIfNeeded()) {
                        return@clickableHuajia
                    }
                    OrderNavigator.openOrderList(context)
                }
                .padding(12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(StringKeys.myOrders),
                        color = Color.White,
                        style = AppTheme.typography.bodyMedium,
                    )
                    Icon(
                        painter = painterResource(DrawableRes.iconArrowRight),
                        contentDescription = "",
                        tint = Color.White,
                    )
                }
                // The badge is aligned to the Box's top end, which includes the 12dp padding, so
                // its own small padding places it near the arrow.
                if (helpEnabled) {
                    AppBadgeMedium(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(
                                top = 1.dp,
                                end = 8.dp,
                            )
                    )
                }
            }
        }
    }
}

@Composable
fun ShoppingCartEntrance(
    count: Int,
    routeToShoppingCart: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // indication = null removes the press feedback, and the caller's modifier is kept so callers
    // can position the entrance.
    Box(
        modifier = modifier.clickableHuajia("", indication = null) { routeToShoppingCart() },
    ) {
        Icon(
            painterResource(AppDrawables.cart), contentDescription = null,
            tint = Color.Unspecified,
        )
        // How a zero or large count is shown is left to AppCountBadgeSmall; the offset nudges the
        // badge 2dp inward and 2dp down from the icon's corner.
        AppCountBadgeSmall(
            count = count,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = (-2).dp, y = 2.dp),
        )
    }
}
