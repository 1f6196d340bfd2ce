package draft

import android.content.Context
import app.codec.BinaryCodec
import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import app.util.AnyExt
import com.netease.huajia.draw.proto.model.BrushModel
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushLine
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushPoint
import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintImage
import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintPot
import com.netease.huajia.draw.model.`LayerActionModel$AddLayerAction` as AddLayerAction
import com.netease.huajia.draw.model.`LayerActionModel$ChangeBgColorAction` as ChangeBgColorAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ChangeBgVisibleAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ChangeLayerBlendModeAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ChangeLayerOpacityAction
import com.netease.huajia.draw.model.`LayerActionModel$ClearLayerAction` as ClearLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ClearSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipMaskAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CloseSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CopyLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CopySelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.DeleteLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.FlipAction
import com.netease.huajia.draw.proto.model.LayerActionModel.HideShowAction
import com.netease.huajia.draw.proto.model.LayerActionModel.LockLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.LockLayerAlphaAction
import com.netease.huajia.draw.proto.model.LayerActionModel.MergeLayerDownAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ModifyLayerNameAction
import com.netease.huajia.draw.proto.model.LayerActionModel.PasteSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ReorderLayerAction
import com.netease.huajia.draw.model.`LayerActionModel$UnDoReDoAction` as UnDoReDoAction
import draw.touch.StrokeTouchHandler

/**
 * Rebuilds a saved paint draft into a replayable list of layer actions, applying the recorded undo
 * and redo steps on the way.
 */
object PaintActionFactory {

    fun findBrush(brushList: List<BrushModel.Brush>, brushId: String): BrushModel.Brush? =
        findBrushById(brushList, brushId)

    /**
     * Returns an empty list when the draft has no paint data; brush data may be null, and then
     * brush items fall back to the canvas's current brush.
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

        // completedList holds the items that will be replayed; undoneList holds items removed by
        // undo that a later redo may restore.
        val completedList = ArrayList<LayerAction>()
        val undoneList = ArrayList<LayerAction>()
        // The buffer gathers one line per message, its type URL plus the undo flag for undo/redo
        // messages, and is never returned.
        val buffer = StringBuffer()

        for (paintMsg in paintData.paintMsgList) {
            val content = paintMsg.content
            if (AnyExt.isPackedType(content, UnDoReDoAction::class.java)) {
                val action = AnyExt.unpack(content, UnDoReDoAction::class.java)
                buffer.append("${content.typeUrl} ${action.unDo}\n")
            } else {
                buffer.append("${content.typeUrl}\n")
            }

            // Any other action than undo/redo, close or paste of a select region drops the redo history
            if (undoneList.isNotEmpty() &&
                !AnyExt.isPackedType(content, UnDoReDoAction::class.java) &&
                !AnyExt.isPackedType(content, CloseSelectRegionAction::class.java) &&
                !AnyExt.isPackedType(content, PasteSelectRegionAction::class.java)
            ) {
                undoneList.clear()
            }

            // Every item built from one message shares this id, so a single undo or redo moves a
            // whole stroke at once.
            val actionId = BinaryCodec.instance.randomHexString(16)
            when {
                AnyExt.isPackedType(content, AddLayerAction::class.java) -> {
                    val action = AnyExt.unpack(content, AddLayerAction::class.java)
                    completedList.add(AddLayerItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, DrawBrushLine::class.java) -> {
                    val line = AnyExt.unpack(content, DrawBrushLine::class.java)
                    // One handler is shared by every point of the line, so the points must execute
                    // in order on it.
                    val handler = StrokeTouchHandler(context, canvas)
                    var index = 0
                    for (point in line.pointList) {
                        // Gives the last point of a line a 40 ms delay and every other point 10
                        // ms; a line of 3 points gets 10, 10, 40.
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

                AnyExt.isPackedType(content, DrawBrushPoint::class.java) -> {
                    val point = AnyExt.unpack(content, DrawBrushPoint::class.java)
                    completedList.add(DrawBrushPointItem(actionId, brushData, point, canvas))
                }

                AnyExt.isPackedType(content, UnDoReDoAction::class.java) -> {
                    val action = AnyExt.unpack(content, UnDoReDoAction::class.java)
                    // Undo moves all items of the last action to the redo list, redo moves them back
                    if (action.unDo) {
                        // last() throws NoSuchElementException when an undo arrives with nothing
                        // completed.
                        val id = completedList.last().actionId
                        // Walks backwards over the trailing items that share the last id; items
                        // that are not recordable are dropped rather than kept for redo.
                        for (item in completedList.reversed()) {
                            if (item.actionId != id) break
                            if (item.isRecordable()) {
                                undoneList.add(item)
                            }
                            completedList.remove(item)
                        }
                    } else {
                        // last() throws when a redo arrives with an empty redo list.
                        val id = undoneList.last().actionId
                        // Iterates a reversed copy, so removing from undoneList inside the loop is
                        // allowed; items come back to completedList in reverse of their stored
                        // order.
                        for (item in undoneList.reversed()) {
                            if (item.actionId != id) break
                            undoneList.remove(item)
                            completedList.add(item)
                        }
                    }
                }

                AnyExt.isPackedType(content, ClearLayerAction::class.java) -> {
                    val action = AnyExt.unpack(content, ClearLayerAction::class.java)
                    completedList.add(ClearLayerItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, DrawPaintPot::class.java) -> {
                    val action = AnyExt.unpack(content, DrawPaintPot::class.java)
                    completedList.add(DrawPaintPotItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, DrawPaintImage::class.java) -> {
                    val action = AnyExt.unpack(content, DrawPaintImage::class.java)
                    completedList.add(DrawPaintImageItem(actionId, canvas, action, draft))
                }

                AnyExt.isPackedType(content, DeleteLayerAction::class.java) -> {
                    val action = AnyExt.unpack(content, DeleteLayerAction::class.java)
                    completedList.add(DeleteLayerItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, ChangeBgColorAction::class.java) -> {
                    val action = AnyExt.unpack(content, ChangeBgColorAction::class.java)
                    completedList.add(ChangeBgColorItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, ChangeBgVisibleAction::class.java) -> {
                    val action = AnyExt.unpack(content, ChangeBgVisibleAction::class.java)
                    completedList.add(ChangeBgVisibleItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, HideShowAction::class.java) -> {
                    val action = AnyExt.unpack(content, HideShowAction::class.java)
                    completedList.add(HideShowItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, ModifyLayerNameAction::class.java) -> {
                    val action = AnyExt.unpack(content, ModifyLayerNameAction::class.java)
                    completedList.add(ModifyLayerNameItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, ReorderLayerAction::class.java) -> {
                    val action = AnyExt.unpack(content, ReorderLayerAction::class.java)
                    completedList.add(ReorderLayerItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, LockLayerAction::class.java) -> {
                    val action = AnyExt.unpack(content, LockLayerAction::class.java)
                    completedList.add(LockLayerItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, ChangeLayerOpacityAction::class.java) -> {
                    val action = AnyExt.unpack(content, ChangeLayerOpacityAction::class.java)
                    completedList.add(ChangeLayerOpacityItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, ChangeLayerBlendModeAction::class.java) -> {
                    val action = AnyExt.unpack(content, ChangeLayerBlendModeAction::class.java)
                    completedList.add(ChangeLayerBlendModeItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, FlipAction::class.java) -> {
                    val action = AnyExt.unpack(content, FlipAction::class.java)
                    completedList.add(FlipItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, MergeLayerDownAction::class.java) -> {
                    val action = AnyExt.unpack(content, MergeLayerDownAction::class.java)
                    completedList.add(MergeLayerDownItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, LockLayerAlphaAction::class.java) -> {
                    val action = AnyExt.unpack(content, LockLayerAlphaAction::class.java)
                    completedList.add(LockLayerAlphaItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, ClipMaskAction::class.java) -> {
                    val action = AnyExt.unpack(content, ClipMaskAction::class.java)
                    completedList.add(ClipMaskItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, CopyLayerAction::class.java) -> {
                    val action = AnyExt.unpack(content, CopyLayerAction::class.java)
                    completedList.add(CopyLayerItem(actionId, canvas, action))
                }

                AnyExt.isPackedType(content, ClearSelectRegionAction::class.java) -> {
                    completedList.add(ClearSelectRegionItem(actionId, canvas))
                }

                AnyExt.isPackedType(content, CloseSelectRegionAction::class.java) -> {
                    completedList.add(CloseSelectRegionItem(actionId, canvas))
                }

                AnyExt.isPackedType(content, ClipSelectRegionAction::class.java) -> {
                    completedList.add(ClipSelectRegionItem(actionId, canvas))
                }

                AnyExt.isPackedType(content, CopySelectRegionAction::class.java) -> {
                    completedList.add(CopySelectRegionItem(actionId, canvas))
                }

                AnyExt.isPackedType(content, PasteSelectRegionAction::class.java) -> {
                    val action = AnyExt.unpack(content, PasteSelectRegionAction::class.java)
                    completedList.add(PasteSelectRegionItem(actionId, canvas, action))
                }
            }
        }
        // undoneList is discarded here; only the completed items are replayed.
        return completedList
    }

    private fun findBrushById(brushList: List<BrushModel.Brush>, brushId: String): BrushModel.Brush? {
        return brushList.find { it.id == brushId }
    }
}
