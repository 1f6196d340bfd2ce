/*
 * Maps each product area's type to a red or blue color scheme and a themed background, decides per
 * row whether heights stay fixed, and detects wide screens. The background is derived in two
 * steps: the area goes to colorSchemeOf, then to getAreaBackground. The row height choice relies
 * on isShowPrice. Both type groupings match: NEWEST and AUCTION are red and show prices, while
 * every other type is blue and hides them.
 */
package productarea.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.home_products.model.ProductArea
import com.netease.huajia.route.HomeProductsRouter.ProductAreaType

internal object ProductAreaUIUtil {

    val areaWidth = 94.dp

    enum class ColorScheme {
        BLUE,
        RED;
    }

    @ReadOnlyComposable
    @Composable
    fun ProductArea.areaBackground(): Color {
        // An area of type NEWEST resolves to RED and then to the theme's red area background.
        return getAreaBackground(colorSchemeOf())
    }

    @ReadOnlyComposable
    @Composable
    fun getAreaBackground(
        colorScheme: ColorScheme
    ): Color {
        return when (colorScheme) {
            ColorScheme.RED -> {
                AppTheme.colors.areaBackgrounds().red()
            }

            ColorScheme.BLUE -> {
                AppTheme.colors.areaBackgrounds().blue()
            }
        }
    }

    fun ProductArea.colorSchemeOf(): ColorScheme {
        // There is no else branch, so the when must list every ProductAreaType, with all Value
        // instances sent to BLUE.
        return when (type) {
            ProductAreaType.NEWEST,
            ProductAreaType.AUCTION -> {
                ColorScheme.RED
            }

            ProductAreaType.TOP,
            ProductAreaType.IN_24_HOURS,
            ProductAreaType.OFFICIAL_PICK,
            is ProductAreaType.Value -> {
                ColorScheme.BLUE
            }
        }
    }

    // A row mixing areas with and without prices needs a fixed height to stay aligned.
    fun rowHeightModeOf(rowAreas: List<ProductArea>): RowHeightMode {
        // For NEWEST with products plus TOP, both flags are true, so the row is FIXED_HEIGHT; for
        // an empty list, both are false, so it is WRAP_CONTENT.
        val anyShowPrice = rowAreas.any { it.isShowPrice() }
        val anyHidePrice = rowAreas.any { !it.isShowPrice() }
        return if (anyShowPrice && anyHidePrice) {
            RowHeightMode.FIXED_HEIGHT
        } else {
            RowHeightMode.WRAP_CONTENT
        }
    }

    fun ProductArea.isShowPrice(): Boolean {
        // Null products hides the price even for NEWEST or AUCTION.
        if (products == null) return false
        return when (type) {
            ProductAreaType.NEWEST,
            ProductAreaType.AUCTION -> {
                true
            }

            ProductAreaType.TOP,
            ProductAreaType.IN_24_HOURS,
            ProductAreaType.OFFICIAL_PICK,
            is ProductAreaType.Value -> {
                false
            }
        }
    }

    fun isWideScreen(screenWidthDp: Int): Boolean {
        // The check is strictly greater, so 624 dp itself is not wide and 625 dp is.
        return screenWidthDp > 624
    }

    @Composable
    fun shouldUseHorizontalAreaLayout(): Boolean {
        // The width is read from the current configuration, so the result follows configuration
        // changes.
        val screenWidthDp = LocalConfiguration.current.screenWidthDp
        return isWideScreen(screenWidthDp)
    }
}
