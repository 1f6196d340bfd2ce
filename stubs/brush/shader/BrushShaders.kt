// Stand-in for the draw engine's brush shader set (the GL programs that run each brush), which no file
// of the first commit holds. Only the names the brush presets (`brush/BrushPresets`) pick are here;
// nothing is rendered.
package brush.shader

enum class BrushShaders {
    PENCIL,
    PEN,
    MARKER,
    CRAYON,
}
