/*
 * Shapes a selection region can take: lasso, rectangle or ellipse.
 */
package app.draw.action

enum class SelectShape {
    LASSO, RECTANGLE, ELLIPSE
}
