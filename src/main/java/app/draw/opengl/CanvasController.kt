package app.draw.opengl

// The replay items and ReplayViewModel drive the canvas under this name, the GL shaders under BrushCanvas: one canvas (stand-in).
typealias CanvasController = BrushCanvas
