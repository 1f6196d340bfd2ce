/*
 * Two-value marker for whether an item is selected or not.
 */
package wallet.associatedtrade

private enum class SelectionState {
    UNSELECTED, SELECTED;
}
