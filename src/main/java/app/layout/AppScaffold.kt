/*
 * Wraps the Material Scaffold, passing every slot and drawer setting through unchanged. It differs
 * only in taking its default background from ScaffoldLocal and in optionally running the modifier
 * through adjusted(true) first. The AppScaffold data class carries that background colour, and
 * ScaffoldLocal supplies it with accentGreen when no provider sits above.
 */
package app.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.DrawerDefaults
import androidx.compose.material.FabPosition
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.contentColorFor
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import app.modifier.adjusted
import app.theme.accentGreen

/**
 * A caller's backgroundColor wins; otherwise the nearest ScaffoldLocal value is used, and
 * contentColor follows it through contentColorFor unless it is also passed.
 */
@Composable
fun AppScaffold(
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    snackbarHost: @Composable (SnackbarHostState) -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    floatingActionButtonPosition: FabPosition = FabPosition.End,
    isFloatingActionButtonDocked: Boolean = false,
    drawerContent: @Composable (ColumnScope.() -> Unit)? = null,
    drawerGesturesEnabled: Boolean = true,
    drawerShape: Shape = MaterialTheme.shapes.large,
    drawerElevation: Dp = DrawerDefaults.Elevation,
    drawerBackgroundColor: Color = MaterialTheme.colors.surface,
    drawerContentColor: Color = contentColorFor(drawerBackgroundColor),
    drawerScrimColor: Color = DrawerDefaults.scrimColor,
    backgroundColor: Color = ScaffoldLocal.current.background,
    contentColor: Color = contentColorFor(backgroundColor),
    adjustModifier: Boolean = false,
    content: @Composable (PaddingValues) -> Unit
) {
    // The caller's modifier reaches Scaffold as given unless adjustModifier is true.
    val modifier2Use2Exclude = if (adjustModifier) {
        modifier.adjusted(true)
    } else {
        modifier
    }

    Scaffold(
        modifier = modifier2Use2Exclude,
        scaffoldState = scaffoldState,
        topBar = topBar,
        bottomBar = bottomBar,
        snackbarHost = snackbarHost,
        floatingActionButton = floatingActionButton,
        floatingActionButtonPosition = floatingActionButtonPosition,
        isFloatingActionButtonDocked = isFloatingActionButtonDocked,
        drawerContent = drawerContent,
        drawerGesturesEnabled = drawerGesturesEnabled,
        drawerShape = drawerShape,
        drawerElevation = drawerElevation,
        drawerBackgroundColor = drawerBackgroundColor,
        drawerContentColor = drawerContentColor,
        drawerScrimColor = drawerScrimColor,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        content = content
    )
}

/**
 * Shares its name with the composable; Kotlin picks the constructor when it is called with a
 * single Color, as ScaffoldLocal's default does.
 */
data class AppScaffold(
  val background: Color
)

/**
 * Being static, a newly provided value recomposes the whole subtree under the provider rather than
 * only the readers.
 */
val ScaffoldLocal: ProvidableCompositionLocal<AppScaffold> = staticCompositionLocalOf {
    /**
     * Used only where no provider for ScaffoldLocal sits above the caller.
     */
    AppScaffold(accentGreen)
}
