/*
 * Private enum naming three edit sections: header, page and bottom.
 */
package auth.ui

private enum class EditSection { HEADER, PAGE, BOTTOM }
