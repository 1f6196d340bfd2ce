/*
 * Refresh is the only action this sealed class defines for the actions flow.
 */
package lanroza

internal sealed class ViewAction {
    data object Refresh : ViewAction()
}
