package app.navigation.action

import android.content.ComponentName
import android.os.Bundle

/**
 * You would supply the component you want to navigate to from the current activity.
 */
data class ComponentNavigationAction(
    val componentName: ComponentName,
    override val bundle: Bundle = Bundle(),
    override val parameters: Parameters = parametersOf()
) : NavigationAction
