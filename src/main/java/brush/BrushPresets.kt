/*
 * Holds two fixed lists of four brush presets (pencil, pen, marker and crayon), each built as a
 * BrushRes and passed through resetToPreset. The two lists match entry for entry, except that
 * every entry in alternateBrushes sets isErase, so the second list gives the erasing form of each
 * brush. The same ids appear in both lists, so an id alone does not tell which list a brush came
 * from.
 */
package brush

import brush.shader.BrushShaders
import com.netease.huajia.draw_base.model.BrushRes

/**
 * Both lists are built once, when the object is first accessed.
 */
object BrushPresets {

    /**
     * Drawing presets that share width 30 and full alpha, flow and hardness; they differ only in
     * texture file and shader, and the crayon also sets color fill.
     */
    val defaultBrushes = listOf(
        BrushRes(
            id = "1",
            name = "铅笔",
            fileName = "textures/draw__paint_pencil_128.png",
            shader = BrushShaders.PENCIL,
            lineWidth = 30F,
            alpha = 1F,
            flow = 1F,
            hardness = 1F
        ).resetToPreset(),
        BrushRes(
            id = "2",
            name = "钢笔",
            fileName = "textures/draw__paint_normal_128.png",
            shader = BrushShaders.PEN,
            lineWidth = 30F,
            alpha = 1F,
            flow = 1F,
            hardness = 1F
        ).resetToPreset(),
        BrushRes(
            id = "3",
            name = "马克笔",
            fileName = "textures/draw__paint_marker_128.png",
            shader = BrushShaders.MARKER,
            lineWidth = 30F,
            alpha = 1F,
            flow = 1F,
            hardness = 1F,
        ).resetToPreset(),
        BrushRes(
            id = "4",
            name = "蜡笔",
            fileName = "textures/draw__paint_crayon3_128.png",
            isColorFill = true,
            shader = BrushShaders.CRAYON,
            lineWidth = 30F,
            alpha = 1F,
            flow = 1F,
            hardness = 1F
        ).resetToPreset(),
    )

    /**
     * The same four brushes as defaultBrushes, with isErase set; keep both lists in step when
     * changing a texture, shader or size.
     */
    val alternateBrushes = listOf(
        BrushRes(
            id = "1",
            name = "铅笔",
            fileName = "textures/draw__paint_pencil_128.png",
            shader = BrushShaders.PENCIL,
            lineWidth = 30F,
            alpha = 1F,
            flow = 1F,
            hardness = 1F,
            isErase = true,
        ).resetToPreset(),
        BrushRes(
            id = "2",
            name = "钢笔",
            fileName = "textures/draw__paint_normal_128.png",
            shader = BrushShaders.PEN,
            lineWidth = 30F,
            alpha = 1F,
            flow = 1F,
            hardness = 1F,
            isErase = true,
        ).resetToPreset(),
        BrushRes(
            id = "3",
            name = "马克笔",
            fileName = "textures/draw__paint_marker_128.png",
            shader = BrushShaders.MARKER,
            lineWidth = 30F,
            alpha = 1F,
            flow = 1F,
            hardness = 1F,
            isErase = true
        ).resetToPreset(),
        BrushRes(
            id = "4",
            name = "蜡笔",
            fileName = "textures/draw__paint_crayon3_128.png",
            isColorFill = true,
            shader = BrushShaders.CRAYON,
            lineWidth = 30F,
            alpha = 1F,
            flow = 1F,
            hardness = 1F,
            isErase = true
        ).resetToPreset(),
    )
}
