/*
 * Commands offered in the per-layer menu.
 */
package app.draw.action

enum class LayerMenuItem {
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
    DOWN_MERGE,
    ALPHA_LOCK,
    CLIP_MASK,
    LOCK,
    RENAME,
    COPY,
    CLEAR,
    DELETE
}
