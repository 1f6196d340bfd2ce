/*
 * Common contract: every layer operation exposes a display label.
 */
package app.draw.action

interface LayerOperation {
    val label: String
}
