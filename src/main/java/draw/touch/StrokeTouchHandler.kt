/*
 * Turns raw touch events into drawing actions on a BrushCanvas. handleTouchEvent sorts each
 * gesture into a ToolType mode using pointer count, travel beyond the touch slop and hold time: a
 * stroke, a long-press ABSORPTION, a two-finger WINDOW transform, a two- or three-finger tap for
 * undo or redo, or a single dot. Stroke points go through handleStrokePoint, which smooths them
 * into midpoint quadratic curves. For free lines it samples those curves into dabs with a width
 * and alpha; shape line types instead redraw their accumulated path. Per-gesture fields persist
 * across events and are cleared by reset after UP or CANCEL, so events must arrive in DOWN, MOVE,
 * UP order.
 */
package draw.touch

import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.draw.action.DrawCommand as ToolType
import app.draw.opengl.BrushCanvas
import com.netease.huajia.draw.proto.model.DrawModel
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Keeps per-gesture state across calls; the canvas supplies brush settings, line type, visible
 * area, coordinate conversion and all drawing.
 */
class StrokeTouchHandler(context: Context, private val canvas: BrushCanvas) {
    /**
     * Starts as NONE and is set once the gesture is classified; from DRAW_LINE, ABSORPTION or
     * WINDOW most branches move to INVALID rather than back, so a gesture cannot change kind until
     * reset.
     */
    private var touchMode = ToolType.NONE
    /**
     * Pixel distance under which a pointer still counts as not having moved.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout()
    private var downPointers = mutableMapOf<Int, PointF>()
    private var currentPointers = mutableMapOf<Int, PointF>()
    /**
     * A copy from MotionEvent.obtain, kept because the system reuses the event passed in; its
     * position becomes the stroke's first point once drawing starts.
     */
    private var downEvent: MotionEvent? = null
    /**
     * The value -1 marks that no previous stroke point exists yet.
     */
    private var lastX = -1f
    private var lastY = -1f
    /**
     * Pinch values from the previous frame, so scale, translation and rotation are applied as
     * per-frame deltas.
     */
    private var pinchDistance = 0f
    private var pinchCenter = PointF()
    private val pinchVector = PointF()

    /**
     * Midpoint of the previous two samples; each curve piece runs from one midpoint to the next
     * and bends toward the real sample between them.
     */
    private var controlPoint: PointF? = null
    /**
     * Simulated width and alpha, carried between calls so the press-in ramp continues over
     * segments.
     */
    private var strokeWidth = 0f
    private var strokeAlpha = 0f
    private var stillPointerCount = 0
    private var eventCallback: ((MotionEvent) -> Unit)? = null
    private var undoCallback: (() -> Unit)? = null
    private var redoCallback: (() -> Unit)? = null

    /**
     * Raw canvas-space input points of the current stroke, handed to the canvas when the stroke
     * finishes.
     */
    private val points = mutableListOf<PointF>()
    /**
     * Distance between the last two input points, read on lift to decide the taper.
     */
    private var lastSegmentLength = 0f

    /**
     * Difference of the two vectors' atan2 angles in degrees; (1,0) to (0,1) gives 90. The result
     * is not wrapped into -180..180.
     */
    private fun angleBetween(lastVector: PointF, vector: PointF): Float {
        return java.lang.Math.toDegrees(
            (atan2(vector.y, vector.x) - atan2(lastVector.y, lastVector.x)).toDouble()
        ).toFloat()
    }

    /**
     * Euclidean distance; (0,0) to (3,4) gives 5.
     */
    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2).toDouble() * (y1 - y2)).toFloat()
    }

    /**
     * Reused Path; for free lines it holds only the newest segment, for shape types it keeps
     * growing for the whole stroke.
     */
    private val path = Path()
    /**
     * Holds the overflow past the end of the last segment so dab spacing continues into the next
     * one.
     */
    private var pathOffset = 0f // 记录上一次绘制到哪里

    private var carryOver = 0f // 上一次计算出来的 stepWidth
    private var segmentStart = false // 是否开始一整段
    private var firstPoint = true // 是否是第一个点，用于起笔

    /**
     * Takes one canvas-space point with a MotionEvent action; sync is only forwarded to the canvas
     * calls.
     */
    fun handleStrokePoint(eventPoint: PointF, action: Int, sync: Boolean = false) {

        // On DOWN, free lines open a new canvas stroke while shape types call endStroke; all
        // per-stroke state then resets, with width at brushFlow*zoomLevel and alpha at
        // brushHardness, the low ends of their ranges, so the line starts thin and light.
        if (action == MotionEvent.ACTION_DOWN) {
            when (canvas.lineType) {
                DrawModel.LineType.LINE_NORMAL -> canvas.beginStroke(sync)
                DrawModel.LineType.SALIXLEAF,
                DrawModel.LineType.SALIXLEAF_SOLID,
                DrawModel.LineType.RECTANGLE,
                DrawModel.LineType.ELLIPSE -> canvas.endStroke(sync)

                else -> {}
            }

            lastX = -1f
            lastY = -1f
            pathOffset = 0f
            carryOver = 0f
            controlPoint = null
            strokeWidth = canvas.brushFlow * canvas.zoomLevel
            strokeAlpha = canvas.brushHardness
            firstPoint = true // Reset flag
            points.clear()
            path.reset()
        }

        points.add(eventPoint)
        // The first point only seeds lastX and lastY; nothing is drawn until a second point forms
        // a segment.
        if (lastX == -1f || lastY == -1f) {
            lastX = eventPoint.x
            lastY = eventPoint.y
            return
        }

        // Free lines rebuild the path each call so PathMeasure sees only the new segment; shapes
        // keep appending and redraw the whole outline.
        if (canvas.lineType == DrawModel.LineType.LINE_NORMAL) {
            path.reset() // only reset for free strokes
        }

        // Curve from the previous midpoint, controlled by the last sample, to the new midpoint:
        // with control (-5,0), last (0,0) and new (10,0) it runs from (-5,0) to (5,0), keeping the
        // direction smooth at each join.
        if (controlPoint != null) {
            val paxPoint =
                PointF(
                    (eventPoint.x + lastX) / 2,
                    (eventPoint.y + lastY) / 2
                )

            // Shapes skip moveTo so the curve extends the existing contour instead of starting a
            // new one.
            if (canvas.lineType == DrawModel.LineType.LINE_NORMAL) {
                path.moveTo(controlPoint!!.x, controlPoint!!.y)
            }
            path.quadTo(lastX, lastY, paxPoint.x, paxPoint.y)
            controlPoint!!.set(paxPoint)
        } else {
            // With only two points there is no earlier midpoint, so a straight line from the first
            // point to the midpoint starts the path.
            controlPoint =
                PointF(
                    (eventPoint.x + lastX) / 2,
                    (eventPoint.y + lastY) / 2
                )
            path.moveTo(lastX, lastY)
            path.lineTo(controlPoint!!.x, controlPoint!!.y)
        }

        if (action == MotionEvent.ACTION_UP) {
            // Without this line the drawn stroke would stop at the last midpoint, half a segment
            // short of the lift point.
            path.lineTo(eventPoint.x, eventPoint.y) // 抬笔连线
        }

        when (canvas.lineType) {
            DrawModel.LineType.LINE_NORMAL -> {
                // The local points list shadows the field; the raw input list is reached through
                // this.points below.
                val pathMeasure = PathMeasure(path, false)
                val points = mutableListOf<Float>()
                val pressures = mutableListOf<Float>()
                val alphas = mutableListOf<Float>()
                val distance = distance(lastX, lastY, eventPoint.x, eventPoint.y) // 数据点间的距离 用于计算落笔加压效果
                val lastWidth = strokeWidth
                val lastAlpha = strokeAlpha
                // Starts at the overflow carried from the previous call rather than at zero.
                var offset = pathOffset

                segmentStart = true // 开始一整段

                // 上次溢出的偏移超过本段长度时，保留剩余部分
                if (offset > pathMeasure.length) {
                    // If the carried overflow is longer than this whole segment, the loop is
                    // skipped and the leftover shrinks by the segment length: 5 over a 3-long
                    // segment leaves 2.
                    pathOffset = offset - pathMeasure.length
                }

                // Offset advances half a step before and half a step after each dab, so dabs sit
                // stepWidth apart; a zero-length segment, such as a repeated point, draws nothing.
                while (pathMeasure.length > 0 && offset <= pathMeasure.length) {
                    if (action != MotionEvent.ACTION_UP) {
                        // 落笔加压计算
                        if (distance < 50) {
                            // Linear ramp toward brushFlow along the segment: lastWidth 2,
                            // brushFlow 10, length 20, offset 10 gives (10-2)/20*10*0.3+2 = 3.2.
                            // Alpha ramps toward 1 the same way.
                            strokeWidth =
                                (canvas.brushFlow - lastWidth) / pathMeasure.length * offset * 0.3f + lastWidth //0.3只是个系数，表示落笔加压比例小
                            strokeAlpha =
                                (1 - lastAlpha) / pathMeasure.length * offset * 0.3f + lastAlpha //0.3只是个系数，表示落笔加压比例小
                        } else {
                            // Longer moves press in more slowly: distance 100 gives 50/100*0.3 =
                            // 0.15 instead of 0.3.
                            val pt = 50 / distance * 0.3f
                            strokeWidth =
                                (canvas.brushFlow - lastWidth) / pathMeasure.length * offset * pt + lastWidth
                            strokeAlpha =
                                (1 - lastAlpha) / pathMeasure.length * offset * pt + lastAlpha
                        }
                    } else {
                        // On lift, a last segment longer than 50 tapers width and alpha back
                        // toward their start values; 100 gives pt = 0.5. At 50 or less they are
                        // left as they were.
                        if (lastSegmentLength > 50) {
                            val pt = 1 - 50 / lastSegmentLength
                            strokeWidth =
                                lastWidth - (lastWidth - canvas.brushFlow * canvas.zoomLevel) / pathMeasure.length * offset * pt
                            strokeAlpha =
                                lastAlpha - (lastAlpha - canvas.brushHardness) / pathMeasure.length * offset * pt
                        }
                    }

                    // 限制宽度与透明度范围
                    strokeWidth =
                        strokeWidth.coerceIn(canvas.brushFlow * canvas.zoomLevel, canvas.brushFlow)
                            .coerceAtLeast(1f)
                    // Width is kept between brushFlow*zoomLevel and brushFlow and at least 1;
                    // alpha between brushHardness and 1.
                    strokeAlpha =
                        strokeAlpha.coerceIn(canvas.brushHardness, 1f)

                    // Width relative to brushFlow, so 1 at full width; width 5 with brushFlow 10
                    // gives 0.5. It is both the dab spacing along the path and the pressure value
                    // sent to the canvas.
                    var stepWidth = strokeWidth / canvas.brushFlow

                    // 断点、起笔辅助逻辑
                    if (segmentStart) {
                        // Only the first dab of each call comes here. The stroke's very first dab
                        // sits at offset 0. Other fresh segments advance half a step. After a
                        // break, the carried overflow already includes that half step, so the
                        // saved stepWidth is reused without advancing.
                        segmentStart = false
                        if (carryOver == 0f) {
                            // 真正的一整段开始，或起笔（只有第一笔的真正起笔会进来）
                            if (!firstPoint) {
                                offset += stepWidth * 1f * 0.5f // 第一笔不用往前半步
                            } else {
                                firstPoint = false
                            }
                        } else {
                            stepWidth = carryOver
                            carryOver = 0f
                        }
                    } else {
                        // 正常情况
                        offset += stepWidth * 1f * 0.5f
                    }

                    // 额外 断点 逻辑 判定
                    if (offset > pathMeasure.length) {
                        // 更新成一个值 为 offset 溢出的长度
                        pathOffset = offset - pathMeasure.length
                        // 告诉下一次要用的预设值 和 知道正在断点
                        carryOver = stepWidth
                        // 不再补点
                        break
                    }

                    val pos = FloatArray(2)
                    // Position at distance offset along the segment; the tangent array is required
                    // by the API but never read.
                    pathMeasure.getPosTan(
                        offset,
                        pos,
                        FloatArray(2)
                    )

                    val point = PointF(pos[0], pos[1])

                    // Dabs outside the visible rect are dropped, but offset still advances, so
                    // spacing stays even when the line re-enters.
                    if (canvas.visibleRect.contains(point.x, point.y)) {
                        alphas.add(strokeAlpha)
                        pressures.add(stepWidth)
                        points.add(point.x / canvas.maxLayerCount * 2 - 1f)// 当前笔刷屏幕空间坐标，因此要 *2 - 1 得到NDC坐标
                        // Screen y grows downward and NDC y upward: y 0 gives 1, y viewHeight
                        // gives -1.
                        points.add(1f - point.y / canvas.viewHeight * 2)
                    }

                    // 下一个逻辑点
                    offset += stepWidth * 1f * 0.5f
                    // The overflow is stored here so the next call starts past the segment start;
                    // the loop condition then ends this call.
                    if (offset > pathMeasure.length) {
                        // 更新成一个值 为 offset 溢出的长度
                        pathOffset = offset - pathMeasure.length
                    }
                }
                // The final flag tells the canvas this batch closes the stroke; CANCEL closes it
                // just like UP.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    canvas.drawStrokeSegments(points, pressures, alphas, sync, true)
                } else {
                    canvas.drawStrokeSegments(points, pressures, alphas, sync, false)
                }
                lastSegmentLength = distance

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Passes a copy of the raw input points, so clearing the field afterwards does
                    // not affect what the canvas received.
                    canvas.finishTouchStroke(ArrayList(this.points))
                    this.points.clear()
                }
            }

            DrawModel.LineType.RECTANGLE, DrawModel.LineType.ELLIPSE, DrawModel.LineType.SALIXLEAF, DrawModel.LineType.SALIXLEAF_SOLID ->{
                // Both UP and CANCEL complete the shape.
                val endStroke = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                // Fill type and closing are applied to a copy so the growing path stays open for
                // later points.
                val pathCopy = Path()
                pathCopy.set(path)

                if (canvas.lineType == DrawModel.LineType.SALIXLEAF) {
                    pathCopy.fillType = Path.FillType.EVEN_ODD // fill
                }
                // Both leaf types are closed back to their first point; only SALIXLEAF also uses
                // even-odd fill.
                if (canvas.lineType == DrawModel.LineType.SALIXLEAF || canvas.lineType == DrawModel.LineType.SALIXLEAF_SOLID) {
                    pathCopy.close()
                }

                canvas.drawStroke(pathCopy, sync, endStroke)
                if (endStroke) {
                    // Shapes report through finishTouchSequence while free lines use
                    // finishTouchStroke.
                    canvas.finishTouchSequence(ArrayList(points))
                    points.clear() // drop the stroke points when finished
                }
            }

            else -> {}
        }

        // The new point becomes the control of the next curve piece.
        lastX = eventPoint.x
        lastY = eventPoint.y
    }

    private val currentPoint = PointF(-1f, -1f)

    /**
     * Returns the field itself, so callers see later updates and any change they make alters it.
     */
    fun getCurrentPoint(): PointF {
        return currentPoint
    }

    /**
     * Only DOWN, MOVE, POINTER_DOWN, UP and CANCEL are handled; other actions are ignored.
     */
    fun handleTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downEvent = MotionEvent.obtain(event)
                downPointers[event.getPointerId(event.actionIndex)] = PointF(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> {
                // One pointer in NONE: moving past the slop from the down point starts a line,
                // otherwise holding for the long-press timeout starts ABSORPTION.
                if (event.pointerCount == 1) {
                    if (touchMode == ToolType.NONE) {
                        if (event.getPointerId(0) == downEvent!!.getPointerId(0) &&
                            distance(
                                event.x,
                                event.y,
                                downEvent!!.x,
                                downEvent!!.y
                            ) > touchSlop
                        ) {
                            touchMode = ToolType.DRAW_LINE
                            // Replays the down position with downEvent's action, which is DOWN, so
                            // the stroke resets and is seeded; the current point is added below in
                            // the same event.
                            handleStrokePoint(
                                canvas.screenToCanvas(
                                    PointF(
                                        downEvent!!.x,
                                        downEvent!!.y
                                    )
                                ), downEvent!!.action
                            )
                        } else if (event.eventTime - event.downTime >= longPressTimeout) {
                            touchMode = ToolType.ABSORPTION
                        }
                    } else if (touchMode != ToolType.DRAW_LINE && touchMode != ToolType.ABSORPTION) {
                        // A single pointer in any other mode, such as one finger left after a
                        // pinch, becomes INVALID so it draws nothing.
                        touchMode = ToolType.INVALID
                    }
                } else if (event.pointerCount >= 2) {
                    // Two or more pointers in NONE: once either of the first two tracked pointers
                    // passes the slop, the gesture becomes a WINDOW transform.
                    if (touchMode == ToolType.NONE) {
                        if (downPointers.size < 2) {
                            return
                        }
                        // mutableMapOf keeps insertion order, so these are the first two pointers
                        // that went down.
                        val pointIds = downPointers.keys.toIntArray()
                        val firstPointerId = pointIds[0]
                        val secondPointerId = pointIds[1]
                        val firstPoint = downPointers[firstPointerId]!!
                        val secondPoint = downPointers[secondPointerId]!!

                        val firstIndex = event.findPointerIndex(firstPointerId)
                        val secondIndex = event.findPointerIndex(secondPointerId)
                        // findPointerIndex gives -1 for a pointer that is no longer in the event.
                        if (firstIndex == -1 || secondIndex == -1) {
                            return
                        }

                        val firstDistance = distance(
                            event.getX(firstIndex),
                            event.getY(firstIndex),
                            firstPoint.x,
                            firstPoint.y
                        )
                        val secondDistance = distance(
                            event.getX(secondIndex),
                            event.getY(secondIndex),
                            secondPoint.x,
                            secondPoint.y
                        )

                        if (firstDistance > touchSlop || secondDistance > touchSlop) {
                            touchMode = ToolType.WINDOW
                        }
                    } else if (touchMode == ToolType.DRAW_LINE || touchMode == ToolType.ABSORPTION) {
                        // A second finger during a line or a color pick cancels the gesture
                        // instead of drawing.
                        touchMode = ToolType.INVALID
                    }
                }

                if (touchMode == ToolType.DRAW_LINE) {
                    handleStrokePoint(
                        canvas.screenToCanvas(PointF(event.x, event.y)),
                        event.action
                    )
                } else if (touchMode == ToolType.WINDOW) {
                    // WINDOW compares against currentPointers, which still hold the previous
                    // frame's positions.
                    if (currentPointers.size < 2) {
                        return
                    }
                    val pointIds = currentPointers.keys.toIntArray()
                    val firstPointerId = pointIds[0]
                    val secondPointerId = pointIds[1]
                    val firstPoint = currentPointers[firstPointerId]!!
                    val secondPoint = currentPointers[secondPointerId]!!

                    val firstIndex = event.findPointerIndex(firstPointerId)
                    val secondIndex = event.findPointerIndex(secondPointerId)
                    if (firstIndex == -1 || secondIndex == -1) {
                        return
                    }

                    val curPinchCenter = PointF()
                    curPinchCenter.x = (event.getX(firstIndex) + event.getX(secondIndex)) / 2
                    curPinchCenter.y = (event.getY(firstIndex) + event.getY(secondIndex)) / 2

                    val firstDistance = distance(
                        event.getX(firstIndex),
                        event.getY(firstIndex),
                        firstPoint.x,
                        firstPoint.y
                    )
                    val secondDistance =
                        distance(
                            event.getX(secondIndex),
                            event.getY(secondIndex),
                            secondPoint.x,
                            secondPoint.y
                        )
                    val newPinchDistance = distance(
                        event.getX(firstIndex),
                        event.getY(firstIndex),
                        event.getX(secondIndex),
                        event.getY(secondIndex)
                    )

                    var translationX = 0f
                    var translationY = 0f
                    var pinchPivotX = 0f
                    var pinchPivotY = 0f

                    // The pivot lies on the line between the fingers, ratio*distance from the
                    // first: first moved 1, second 3, ratio 0.25, distance 200 gives 50 from the
                    // first finger. Both branches yield that same point, measured from the finger
                    // that moved less.
                    if (firstDistance > 0 && secondDistance > 0) {
                        translationX = curPinchCenter.x - pinchCenter.x
                        translationY = curPinchCenter.y - pinchCenter.y

                        val ratio = firstDistance / (firstDistance + secondDistance)
                        if (ratio <= 0.5f) {
                            val offset = ratio * newPinchDistance
                            val dx =
                                (event.getX(secondIndex) - event.getX(firstIndex)) / newPinchDistance
                            val dy =
                                (event.getY(secondIndex) - event.getY(firstIndex)) / newPinchDistance
                            pinchPivotX = event.getX(firstIndex) + dx * offset
                            pinchPivotY = event.getY(firstIndex) + dy * offset
                        } else {
                            val offset = (1 - ratio) * newPinchDistance
                            val dx =
                                (event.getX(firstIndex) - event.getX(secondIndex)) / newPinchDistance
                            val dy =
                                (event.getY(firstIndex) - event.getY(secondIndex)) / newPinchDistance
                            pinchPivotX = event.getX(secondIndex) + dx * offset
                            pinchPivotY = event.getY(secondIndex) + dy * offset
                        }
                    } else if (firstDistance == 0f && secondDistance > 0) {
                        pinchPivotX = event.getX(firstIndex)
                        pinchPivotY = event.getY(firstIndex)
                    } else if (secondDistance == 0f && firstDistance > 0) {
                        pinchPivotX = event.getX(secondIndex)
                        pinchPivotY = event.getY(secondIndex)
                    }

                    // Relative to the previous frame: 200 growing to 220 gives 1.1.
                    val scaleFactor =
                        newPinchDistance / pinchDistance
                    pinchCenter = curPinchCenter

                    val curPinchVector = PointF(
                        event.getX(firstIndex) - event.getX(secondIndex),
                        event.getY(firstIndex) - event.getY(secondIndex)
                    )

                    val rotateDegree = angleBetween(pinchVector, curPinchVector)
                    canvas.setTransform(
                        translationX,
                        translationY,
                        scaleFactor,
                        rotateDegree,
                        pinchPivotX,
                        pinchPivotY
                    )
                    // Stored so the next frame's rotation and scale are relative to this one.
                    pinchVector.set(curPinchVector.x, curPinchVector.y)
                    pinchDistance = newPinchDistance
                } else if (touchMode == ToolType.ABSORPTION) {
                    // A color pick receives every raw MOVE event.
                    eventCallback?.invoke(event)
                }
                // Updated after processing so the next MOVE compares against this frame.
                for (index in 0 until event.pointerCount) {
                    val pointerId = event.getPointerId(index)
                    currentPointers[pointerId] = PointF(event.getX(index), event.getY(index))
                }
            }

            // A new pointer keeps its first down position, so total travel is measured from where
            // it touched.
            MotionEvent.ACTION_POINTER_DOWN -> {
                for (index in 0 until event.pointerCount) {
                    val pointerId = event.getPointerId(index)
                    if (!downPointers.containsKey(pointerId)) {
                        downPointers[pointerId] = PointF(event.getX(index), event.getY(index))
                    }
                    currentPointers[pointerId] = PointF(event.getX(index), event.getY(index))
                }
                if (event.pointerCount < 2) {
                    return
                }
                // Before any mode is set, the first two pointers set the pinch baseline of center,
                // distance and vector.
                if (touchMode == ToolType.NONE) {
                    if (currentPointers.size < 2) {
                        return
                    }
                    val pointIds = currentPointers.keys.toIntArray()
                    val firstPointerId = pointIds[0]
                    val secondPointerId = pointIds[1]

                    val firstIndex = event.findPointerIndex(firstPointerId)
                    val secondIndex = event.findPointerIndex(secondPointerId)
                    if (firstIndex == -1 || secondIndex == -1) {
                        return
                    }

                    val curPinchCenter = PointF()
                    curPinchCenter.x = (event.getX(firstIndex) + event.getX(secondIndex)) / 2
                    curPinchCenter.y = (event.getY(firstIndex) + event.getY(secondIndex)) / 2
                    pinchCenter.set(curPinchCenter.x, curPinchCenter.y)
                    val curPinchDistance = distance(
                        event.getX(firstIndex),
                        event.getY(firstIndex),
                        event.getX(secondIndex),
                        event.getY(secondIndex)
                    )
                    pinchDistance = curPinchDistance
                    val curPinchVector = PointF(
                        event.getX(firstIndex) - event.getX(secondIndex),
                        event.getY(firstIndex) - event.getY(secondIndex)
                    )
                    pinchVector.set(curPinchVector.x, curPinchVector.y)
                } else if (touchMode == ToolType.DRAW_LINE) {
                    // A second finger ends the line at the primary pointer's position with an UP,
                    // then the rest of the gesture is ignored.
                    handleStrokePoint(
                        canvas.screenToCanvas(PointF(event.x, event.y)),
                        MotionEvent.ACTION_UP
                    )
                    // 中断掉的是当前笔，只会有当前笔受影响，直接抬笔即可
                    touchMode = ToolType.INVALID
                } else if (touchMode == ToolType.ABSORPTION) {
                    // The callback gets a copy marked CANCEL, leaving the event passed in
                    // unchanged.
                    eventCallback?.invoke(MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL })
                    touchMode = ToolType.INVALID
                }
            }

            MotionEvent.ACTION_UP -> {
                if (touchMode == ToolType.DRAW_LINE) {
                    val curPoint = canvas.screenToCanvas(PointF(event.x, event.y))
                    handleStrokePoint(curPoint, event.action)
                    currentPoint.set(curPoint)
                } else if (touchMode == ToolType.ABSORPTION) {
                    eventCallback?.invoke(event)
                    currentPoint.set(canvas.screenToCanvas(PointF(event.x, event.y)))
                }
                // Counts pointers that ended within the slop of their down point; a pointer with
                // no recorded position, never moved, also counts.
                for (downPointerId in downPointers.keys) {
                    val downPoint = downPointers[downPointerId]!!
                    val curPoint = currentPointers[downPointerId]
                    if (curPoint == null) {
                        stillPointerCount++
                    } else if (distance(curPoint.x, curPoint.y, downPoint.x, downPoint.y)
                        < touchSlop
                    ) {
                        stillPointerCount++
                    }
                }
                // Two still fingers mean undo and three mean redo; a single still finger with no
                // mode yet draws a dot.
                if (stillPointerCount == 2) {
                    touchMode = ToolType.UNDO
                    undoCallback?.invoke()
                } else if (stillPointerCount == 3) {
                    touchMode = ToolType.REDO
                    redoCallback?.invoke()
                } else if (stillPointerCount == 1 && touchMode == ToolType.NONE) {
                    touchMode = ToolType.DRAW_POINT

                    val curPoint = canvas.screenToCanvas(PointF(event.x, event.y))
                    // Dots are drawn only for free lines and only inside the visible rect.
                    if (canvas.lineType == DrawModel.LineType.LINE_NORMAL && canvas.visibleRect.contains(
                            curPoint.x,
                            curPoint.y
                        )
                    ) {
                        canvas.drawPoint(curPoint)
                    }
                }
                // Runs after every UP, so each gesture is classified afresh.
                reset()
            }

            MotionEvent.ACTION_CANCEL -> {
                if (touchMode == ToolType.DRAW_LINE) {
                    handleStrokePoint(
                        canvas.screenToCanvas(PointF(event.x, event.y)),
                        MotionEvent.ACTION_CANCEL
                    )
                } else if (touchMode == ToolType.ABSORPTION) {
                    eventCallback?.invoke(event)
                }
                reset()
            }
        }
    }

    /**
     * Clears the gesture state; stroke width, alpha and firstPoint are reset on the next stroke
     * DOWN instead, and the pinch baseline on the next POINTER_DOWN.
     */
    private fun reset() {
        downEvent = null
        lastX = -1f
        lastY = -1f
        controlPoint = null
        pinchDistance = 0f
        lastSegmentLength = 0f
        currentPointers.clear()
        stillPointerCount = 0
        downPointers.clear()
        touchMode = ToolType.NONE
    }

    /**
     * Sets the mode directly; reset puts it back to NONE at the end of every UP or CANCEL.
     */
    fun setTouchMode(touchMode: ToolType) {
        this.touchMode = touchMode
    }

    /**
     * Replaces any earlier callback; while it is unset, color pick events are dropped.
     */
    fun setEventCallback(callback: (MotionEvent) -> Unit) {
        this.eventCallback = callback
    }

    fun setUndoCallback(callback: () -> Unit) {
        this.undoCallback = callback
    }

    fun setRedoCallback(callback: () -> Unit) {
        this.redoCallback = callback
    }

}
