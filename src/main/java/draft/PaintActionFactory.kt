/*
 * Turns a stored paint draft into the ordered list of LayerAction items that rebuild its canvas.
 * buildActions loads the draft's paint messages and brush data, wraps each message in the matching
 * item, and applies recorded undo and redo messages directly to two in-memory lists, so only
 * actions still in effect are returned. Every item built from one message shares one random action
 * id, which lets undo and redo move a whole brush line as a unit. The items hold the given canvas
 * and act on it only when the caller executes them in list order.
 */
package draft

import android.content.Context
import app.codec.BinaryCodec
import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import app.util.isPackedType
import app.util.unpack
import com.netease.huajia.draw.proto.model.BrushModel
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushLine
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushPoint
import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintImage
import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintPot
import com.netease.huajia.draw.model.`LayerActionModel$AddLayerAction` as AddLayerAction
import com.netease.huajia.draw.model.`LayerActionModel$ClearLayerAction` as ClearLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ClearSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CloseSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CopyLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CopySelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.DeleteLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.FlipLayerAction as FlipAction
import com.netease.huajia.draw.proto.model.LayerActionModel.MergeLayerAction as MergeLayerDownAction
import com.netease.huajia.draw.proto.model.LayerActionModel.PasteTransformAction as PasteSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.MoveLayerAction as ReorderLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.UndoRedoAction as UnDoReDoAction
import draw.touch.StrokeTouchHandler

object PaintActionFactory {

    /**
     * Returns the first brush whose id equals brushId, so a duplicate id resolves to its earliest
     * entry; returns null when nothing matches or the list is empty.
     */
    fun findBrush(brushList: List<BrushModel.Brush>, brushId: String): BrushModel.Brush? =
        findBrushById(brushList, brushId)

    /**
     * isPaintDraftProcess is only forwarded to the PaintDraft constructor. Returns an empty list
     * when the draft has no paint data; null brush data is passed on to the brush items, which
     * then find no brush.
     */
    fun buildActions(
        context: Context,
        paintDraftId: String,
        canvas: CanvasController,
        isPaintDraftProcess: Boolean = false
    ): List<LayerAction> {
        val draft = PaintDraft(context, paintDraftId, isPaintDraftProcess)
        val paintData = draft.getPaintData()
        val brushData = draft.getBrushData()
        if (paintData == null) return emptyList()

        // completedList holds the items in effect in replay order; undoneList holds undone items,
        // the most recently undone last, waiting for a redo.
        val completedList = ArrayList<LayerAction>()
        val undoneList = ArrayList<LayerAction>()
        val buffer = StringBuffer()

        for (paintMsg in paintData.paintMsgList) {
            val content = paintMsg.content
            if (content.isPackedType<UnDoReDoAction>()) {
                val action = content.unpack<UnDoReDoAction>()
                buffer.append("${content.typeUrl} ${action.isUndo}\n")
            } else {
                buffer.append("${content.typeUrl}\n")
            }

            // Any other action than undo/redo, close or paste of a select region drops the redo history
            if (undoneList.isNotEmpty() &&
                !content.isPackedType<UnDoReDoAction>() &&
                !content.isPackedType<CloseSelectRegionAction>() &&
                !content.isPackedType<PasteSelectRegionAction>()
            ) {
                undoneList.clear()
            }

            // A fresh id per message; every item made below for this message, including every
            // point of a brush line, shares it. Undo and redo messages also draw an id but create
            // no item.
            val actionId = BinaryCodec.randomHexString(16)
            // Only the first matching type is handled; a message of an unlisted type adds no item,
            // although the check above may already have cleared the redo list for it.
            when {
                content.isPackedType<AddLayerAction>() -> {
                    val action = content.unpack<AddLayerAction>()
                    completedList.add(AddLayerItem(actionId, canvas, action))
                }

                content.isPackedType<DrawBrushLine>() -> {
                    val line = content.unpack<DrawBrushLine>()
                    // One handler per line, shared by all of that line's point items so the stroke
                    // builds up across them.
                    val handler = StrokeTouchHandler(context, canvas)
                    var index = 0
                    for (point in line.pointList) {
                        // Every point gets delay 10 except the last, which gets 40; a three-point
                        // line yields delays 10, 10, 40.
                        val delay = if (index == line.pointList.size - 1) 40L else 10L
                        completedList.add(
                            DrawBrushLineItem(
                                actionId,
                                index,
                                line,
                                brushData,
                                canvas,
                                handler,
                                point,
                                delay
                            )
                        )
                        index++
                    }
                }

                content.isPackedType<DrawBrushPoint>() -> {
                    val point = content.unpack<DrawBrushPoint>()
                    completedList.add(DrawBrushPointItem(actionId, brushData, point, canvas))
                }

                content.isPackedType<UnDoReDoAction>() -> {
                    val action = content.unpack<UnDoReDoAction>()
                    // Undo moves all items of the last action to the redo list, redo moves them back
                    if (action.isUndo) {
                        // Expects at least one completed item, since last() throws on an empty
                        // list. Walking a reversed copy allows removal from completedList inside
                        // the loop, and the walk stops at the first item with another id.
                        // Non-recordable items are removed without being kept for redo.
                        val id = completedList.last().actionId
                        for (item in completedList.reversed()) {
                            if (item.actionId != id) break
                            if (item.isRecordable()) {
                                undoneList.add(item)
                            }
                            completedList.remove(item)
                        }
                    } else {
                        // Example: a line with items A1, A2, A3 is undone into undoneList as A3,
                        // A2, A1; redo takes the id of the last entry, walks A1, A2, A3 and
                        // appends them back in their first order. With several undone actions,
                        // only the most recently undone one is restored.
                        val id = undoneList.last().actionId
                        for (item in undoneList.reversed()) {
                            if (item.actionId != id) break
                            undoneList.remove(item)
                            completedList.add(item)
                        }
                    }
                }

                content.isPackedType<ClearLayerAction>() -> {
                    val action = content.unpack<ClearLayerAction>()
                    completedList.add(ClearLayerItem(actionId, canvas, action))
                }

                content.isPackedType<DrawPaintPot>() -> {
                    val action = content.unpack<DrawPaintPot>()
                    completedList.add(DrawPaintPotItem(actionId, canvas, action))
                }

                content.isPackedType<DrawPaintImage>() -> {
                    val action = content.unpack<DrawPaintImage>()
                    // The draft itself is passed so the image item can resolve its texture path
                    // when it executes.
                    completedList.add(DrawPaintImageItem(actionId, canvas, action, draft))
                }

                content.isPackedType<DeleteLayerAction>() -> {
                    val action = content.unpack<DeleteLayerAction>()
                    completedList.add(DeleteLayerItem(actionId, canvas, action))
                }

                content.isPackedType<ReorderLayerAction>() -> {
                    val action = content.unpack<ReorderLayerAction>()
                    completedList.add(ReorderLayerItem(actionId, canvas, action))
                }

                content.isPackedType<FlipAction>() -> {
                    val action = content.unpack<FlipAction>()
                    completedList.add(FlipItem(actionId, canvas, action))
                }

                content.isPackedType<MergeLayerDownAction>() -> {
                    val action = content.unpack<MergeLayerDownAction>()
                    completedList.add(MergeLayerDownItem(actionId, canvas, action))
                }

                content.isPackedType<CopyLayerAction>() -> {
                    val action = content.unpack<CopyLayerAction>()
                    completedList.add(CopyLayerItem(actionId, canvas, action))
                }

                content.isPackedType<ClearSelectRegionAction>() -> {
                    completedList.add(ClearSelectRegionItem(actionId, canvas))
                }

                content.isPackedType<CloseSelectRegionAction>() -> {
                    completedList.add(CloseSelectRegionItem(actionId, canvas))
                }

                content.isPackedType<ClipSelectRegionAction>() -> {
                    completedList.add(ClipSelectRegionItem(actionId, canvas))
                }

                content.isPackedType<CopySelectRegionAction>() -> {
                    completedList.add(CopySelectRegionItem(actionId, canvas))
                }

                content.isPackedType<PasteSelectRegionAction>() -> {
                    val action = content.unpack<PasteSelectRegionAction>()
                    completedList.add(PasteSelectRegionItem(actionId, canvas, action))
                }
            }
        }
        // Only completedList is returned; any items still in undoneList are dropped.
        return completedList
    }

    private fun findBrushById(brushList: List<BrushModel.Brush>, brushId: String): BrushModel.Brush? {
        return brushList.find { it.id == brushId }
    }
}
