/*
 * Creates a Compose navigation controller whose state is saved to a Bundle, so it comes back after
 * configuration change or process recreation. Every controller starts with graph, composable and
 * dialog navigators, and caller-supplied navigators are registered on top of those.
 */
package navigation.compose

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.ComposeNavGraphNavigator
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator

/**
 * 创建并记住一个 [NavHostController] 用于与 Composable 导航框架进行交互，并添加指定的导航器。
 *
 * 默认包含以下 [Navigator]：
 * - [ComposeNavGraphNavigator] 用于导航图。
 * - [ComposeNavigator] 用于 Composable 目的地。
 * - [DialogNavigator] 用于对话框目的地。
 *
 * @return 生成的 [NavHostController]
 */
@Composable
fun rememberNavController(
    vararg navigators: Navigator<out NavDestination>
): NavHostController {
    val context = LocalContext.current

    val controller =
        rememberSaveable(*navigators, saver = navControllerSaver(context)) {
            createNavController(context)
        }

    // 每次组合时都把传入的导航器添加到 `NavController` 中。
    for (navigator in navigators) {
        controller.navigatorProvider.addNavigator(navigator)
    }

    return controller
}

private fun createNavController(context: Context): NavHostController {
    return NavHostController(context).apply {
        // The graph navigator gets this controller's own provider, so nested graphs resolve
        // through the same navigators.
        navigatorProvider.addNavigator(ComposeNavGraphNavigator(navigatorProvider))
        navigatorProvider.addNavigator(ComposeNavigator())
        navigatorProvider.addNavigator(DialogNavigator())
    }
}

private fun navControllerSaver(context: Context): Saver<NavHostController, Bundle> {
    return Saver(
        save = { it.saveState() },
        restore = {
            createNavController(context).apply {
                restoreState(it)
            }
        }
    )
}
