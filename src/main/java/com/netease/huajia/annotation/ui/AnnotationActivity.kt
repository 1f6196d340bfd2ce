/*
 * Runs a screen for marking up an image: a row of toggle buttons picks a ShapeType on
 * binding.annotationView, and updateOptionsLayout then shows the matching option rows and fades
 * the options menu in or out. The text tool and text taps render the view to a bitmap, cache it
 * through viewModel.saveToCache, and launch the text editor through editTextLauncher, whose
 * contract and callback are both resultContract. Listeners set on the annotation view call back
 * into this activity to update the undo/redo buttons, the number counter and the tool selection.
 * binding must be inflated in onCreate before initView, initDefaultColor and initImage run,
 * because all three read it.
 */
package com.netease.huajia.annotation.ui

import androidx.compose.material.MaterialTheme
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appbar.AppTopBar
import app.alert.AlertActivity
import app.button2.AppButtonSmall
import app.button2.AppIconButton
import app.button2.AppIconButtonPaddings
import app.button2.AppUpIcon
import app.codec.BinaryCodec
import com.netease.huajia.composable_view.seekbar.NoPaddingSeekBar
import common.CommonDrawableIds
import annotation.AnnotationActivityComposables
import annotation.AnnotationColorAdapter
import annotation.AnnotationIconSticker
import annotation.AnnotationPageDialog
import annotation.AnnotationTextLabel
import annotation2.AnnotationViewModel
import app.ui.binding2.AnnotationLayoutBinding
import com.netease.huajia.utils.dpToPx
import app.layout.AppLoadable
import app.annotation.model.AnnotationColor
import app.annotation.model.DrawContentType
import app.annotation.model.ArrowSize as DrawSize
import app.annotation.model.ShapeType
import resources.ids.main.DrawableIds
import app.route.AnnotationRouter
import app.theme.AppTheme
import app.common.showToast
import app.annotation.DefaultTouchHandler
import app.annotation.DeleteIconTouchHandler
import app.annotation.OneMoreIconTouchHandler
import app.tracking.EventTracker
import util.hide
import ui.util.setOnDebouncedClick
import views.setPressedAlpha
import util.showView
import androidx.compose.ui.graphics.Color as ComposeColor

class AnnotationActivity: AlertActivity() {

    /**
     * Assigned in onCreate before any other use. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: AnnotationLayoutBinding
    val viewModel: AnnotationViewModel by viewModels()
    /**
     * Registered in onCreate. It is launched by the text tool for a new label and by onTextTapped
     * to edit an existing label.
     */
    private lateinit var editTextLauncher: ActivityResultLauncher<AnnotationRouter.AnnotationEditTextArgs>
    /**
     * Holds the fade-out that is running now, or null. hideDrawMenu's end listener hides the menu
     * only while this field still points to the animator that ended. That is how showDrawMenu
     * stops an older fade-out from hiding a menu that was just shown again.
     */
    private var hideMenuAnimator: Animator? = null

    /**
     * Both the intent and the "_arg" extra are force-unwrapped, so a launch without them throws
     * the first time args is read.
     */
    val args: AnnotationRouter.AnnotationArgs by lazy {
        intent!!.getParcelableExtra<AnnotationRouter.AnnotationArgs>("_arg")!!
    }
    /**
     * One object serves as both the ActivityResultContract and the result callback in
     * registerForActivityResult.
     */
    private val resultContract: AnnotationEditTextCallback by lazy {
        AnnotationEditTextCallback(this)
    }


    /**
     * Spacing for the color list in the arrow, number, rectangle and line modes, and at start-up.
     * With eight colors, items 1 to 7 get 4dp on the left, item 0 gets none, and item 7 also gets
     * 12dp on the right.
     */
    private val firstDecoration = object : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position > 0) {
                outRect.left = dpToPx(4, this@AnnotationActivity)
            }
            parent.adapter?.let {
                if (position+1 == it.itemCount) {
                    outRect.right = dpToPx(12, this@AnnotationActivity)
                }
            }
        }


    }

    /**
     * Spacing used only in text mode: 14dp before the first item, 17dp before each later one, and
     * 14dp after the last.
     */
    private var secondDecoration = object : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)

            if (position == 0) {
                outRect.left = dpToPx(14, this@AnnotationActivity)
            } else {
                outRect.left = dpToPx(17, this@AnnotationActivity)
            }

            parent.adapter?.let {
                if (position+1 == it.itemCount) {
                    outRect.right = dpToPx(14, this@AnnotationActivity)
                }
            }
        }
    }

    companion object {}


    /**
     * While the annotation view reports an active text, back only raises viewModel.showLoading and
     * the screen stays open. The top bar's up icon also routes here, so it follows the same check.
     */
    override fun onBackPressed() {
        if (binding.annotationView.hasActiveText()) {
            viewModel.showLoading.value = true
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AnnotationLayoutBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // The launcher has to be registered while onCreate runs, because the activity result API
        // rejects registration once the activity is started.
        editTextLauncher = registerForActivityResult(resultContract,resultContract)

        initView()
        initDefaultColor()
        initImage()

        // The guide dialog opens on its own only while BinaryCodec.guideShown is false, and the
        // flag is set right away so it does not open again by itself.
        if (!BinaryCodec.guideShown) {
            viewModel.showDialog.value = true
            BinaryCodec.guideShown = true
        }

    }

    /**
     * Draws the page dialog and starts collecting viewModel.events. With Unit as its key,
     * LaunchedEffect starts the collection once and cancels it when this composable leaves
     * composition.
     */
    @Composable
    private fun ComposeContent() {
        AppTheme {
            AnnotationPageDialog(viewModel, args.scene)
        }
        LaunchedEffect(Unit) {
            viewModel.events.collect(AnnotationEventCollector(this@AnnotationActivity))
        }
    }

    // 移除颜色列表上的全部分隔装饰
    private fun clearItemDecorations() {
        // The count is read once, and each pass removes whatever is now the last decoration. With
        // two decorations, i=0 removes index 1 and i=1 removes index 0. Clearing first matters
        // because RecyclerView adds up the offsets of every attached decoration.
        val itemDecorationCount = binding.listView.itemDecorationCount
        for (i in 0 until itemDecorationCount) {
            binding.listView.removeItemDecorationAt(binding.listView.itemDecorationCount - 1 - i)
        }
    }

    /**
     * Deselects all five tool buttons and sets ShapeType.NONE. Through updateOptionsLayout this
     * fades the options menu out. The delete icon and onTextDismissed call it.
     */
    fun resetTools() {
        binding.edit.isSelected = false
        binding.arrow.isSelected = false
        binding.num.isSelected = false
        binding.text.isSelected = false
        binding.rectangle.isSelected = false
        binding.annotationView.setDrawType(ShapeType.NONE)
        updateOptionsLayout()
    }

    /**
     * Marks only the text button as selected and switches to ShapeType.TEXT. onTextSelected uses
     * it when the user picks an existing label.
     */
    fun selectTextTool() {
        binding.edit.isSelected = false
        binding.arrow.isSelected = false
        binding.num.isSelected = false
        binding.text.isSelected = true
        binding.rectangle.isSelected = false
        binding.annotationView.setDrawType(ShapeType.TEXT)
        updateOptionsLayout()
    }

    /**
     * Keeps the size icon and the view's draw size matching. It is called with MEDIUM at start-up
     * and with getDrawSize().next() from the size button.
     */
    private fun updateDrawSize(drawSize: DrawSize) {
        when (drawSize) {
            DrawSize.SMALL -> {
                binding.sizeIcon.setImageResource(DrawableIds.sizeSmall)
                binding.annotationView.setDrawSize(DrawSize.SMALL)
            }
            DrawSize.MEDIUM -> {
                binding.sizeIcon.setImageResource(DrawableIds.sizeMedium)
                binding.annotationView.setDrawSize(DrawSize.MEDIUM)
            }
            DrawSize.LARGE -> {
                binding.sizeIcon.setImageResource(DrawableIds.sizeLarge)
                binding.annotationView.setDrawSize(DrawSize.LARGE)
            }
        }
    }

    private fun showDrawMenu() {
        // This returns early if the menu is already visible, so the fade-in does not restart from
        // zero alpha and flicker. A running fade-out is cancelled first.
        val pendingHide = hideMenuAnimator
        // The field is cleared before cancel() on purpose. cancel() also fires onAnimationEnd, and
        // because the identity check there then fails, the cancelled fade-out does not hide the
        // menu.
        hideMenuAnimator = null
        pendingHide?.cancel()
        if (binding.menuLayout.visibility == View.VISIBLE && pendingHide == null) {
            return
        }
        binding.menuLayout.showView()
        val animator = ObjectAnimator.ofFloat(binding.menuLayout, "alpha", 0.0f, 1.0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 300L
        animator.start()
    }

    // 根据当前绘制类型切换底部选项
    private fun updateOptionsLayout() {
        // Each branch other than NONE clears the decorations and adds exactly one back, so the
        // color list always has a single spacing rule. showDrawMenu returns early when the menu is
        // already up, so switching between tools does not flash it.
        when (binding.annotationView.getDrawType()) {
            // Arrow and number marks use the size row, not the blur/mosaic options or the
            // paint-size slider.
            ShapeType.ARROW, ShapeType.NUM -> {
                clearItemDecorations()
                binding.sizeLayout.showView()
                binding.blurOptionLayout.hide()
                binding.divider.showView()
                binding.paintSizeLayout.hide()
                binding.listView.addItemDecoration(firstDecoration)
                showDrawMenu()
            }
            // Rectangle and line offer the blur/mosaic choice. Only LINE also shows the paint-size
            // slider.
            ShapeType.RECTANGLE, ShapeType.LINE -> {
                clearItemDecorations()
                binding.sizeLayout.hide()
                binding.blurOptionLayout.showView()
                binding.divider.showView()
                if (binding.annotationView.getDrawType() == ShapeType.LINE) {
                    binding.paintSizeLayout.showView()
                } else {
                    binding.paintSizeLayout.hide()
                }
                binding.listView.addItemDecoration(firstDecoration)
                showDrawMenu()
            }
            // Text mode keeps only the color list, with the wider secondDecoration spacing.
            ShapeType.TEXT -> {
                clearItemDecorations()
                binding.sizeLayout.hide()
                binding.blurOptionLayout.hide()
                binding.divider.hide()
                binding.paintSizeLayout.hide()
                binding.listView.addItemDecoration(secondDecoration)
                showDrawMenu()
            }
            // With no tool chosen, the menu fades out and is then hidden.
            ShapeType.NONE -> hideDrawMenu()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ClickableViewAccessibility")
    private fun initView() {
        binding.composePanel.setContent {
            TopBar()
        }

        // 画笔工具
        binding.edit.setPressedAlpha(0.8f)
        // Each tool button toggles itself and clears the other four, so at most one is selected.
        // Tapping the selected tool again turns it off and sets ShapeType.NONE. The 0L passed to
        // setOnDebouncedClick is kept on every button here.
        binding.edit.setOnDebouncedClick(0L) {
            binding.edit.isSelected = !binding.edit.isSelected
            binding.arrow.isSelected = false
            binding.num.isSelected = false
            binding.text.isSelected = false
            binding.rectangle.isSelected = false

            if (binding.edit.isSelected) {
                binding.annotationView.setDrawType(ShapeType.LINE)
            }
            else {
                binding.annotationView.setDrawType(ShapeType.NONE)
            }
            updateOptionsLayout()
        }

        // 箭头工具
        binding.arrow.setPressedAlpha(0.8f)
        binding.arrow.setOnDebouncedClick(0L) {
            binding.edit.isSelected = false
            binding.arrow.isSelected = !binding.arrow.isSelected
            binding.num.isSelected = false
            binding.text.isSelected = false
            binding.rectangle.isSelected = false

            if (binding.arrow.isSelected) {
                binding.annotationView.setDrawType(ShapeType.ARROW)
            }
            else {
                binding.annotationView.setDrawType(ShapeType.NONE)
            }
            updateOptionsLayout()
        }

        // 序号工具
        binding.num.setPressedAlpha(0.8f)
        binding.num.setOnDebouncedClick(0L) {
            binding.edit.isSelected = false
            binding.arrow.isSelected = false
            binding.num.isSelected = !binding.num.isSelected
            binding.text.isSelected = false
            binding.rectangle.isSelected = false

            if (binding.num.isSelected) {
                binding.annotationView.setDrawType(ShapeType.NUM)
            } else {
                binding.annotationView.setDrawType(ShapeType.NONE)
            }

            updateOptionsLayout()
        }

        // 文字工具
        binding.text.setPressedAlpha(0.8f)
        binding.text.setOnDebouncedClick(0L) {
            // The text tool does not toggle a selection. It renders the current bitmap, caches it,
            // and opens the editor with the cached result, the nine image-matrix values and the
            // current draw color. Nothing happens when renderBitmap returns null or the limit of
            // ten labels is reached.
            if (hasTooManyTexts()) return@setOnDebouncedClick
            val bitmap = binding.annotationView.renderBitmap()
            if (bitmap != null) {
                viewModel.saveToCache(bitmap) {
                    val imageMatrix = binding.annotationView.getImageMatrix()
                    // Matrix.getValues fills exactly nine floats, the 3x3 matrix in row order.
                    val values = FloatArray(9)
                    imageMatrix.getValues(values)
                    val drawColor = binding.annotationView.getDrawColor()
                    editTextLauncher.launch(AnnotationRouter.AnnotationEditTextArgs(it, values, drawColor))
                }
            }
        }

        // 矩形工具
        binding.rectangle.setPressedAlpha(0.8f)
        binding.rectangle.setOnDebouncedClick(0L) {
            binding.edit.isSelected = false
            binding.arrow.isSelected = false
            binding.num.isSelected = false
            binding.text.isSelected = false
            binding.rectangle.isSelected = !binding.rectangle.isSelected
            if (binding.rectangle.isSelected) {
                binding.annotationView.setDrawType(ShapeType.RECTANGLE)
            } else {
                binding.annotationView.setDrawType(ShapeType.NONE)
            }
            updateOptionsLayout()
        }

        // 返回到上一步
        binding.undo.setPressedAlpha(0.8f)
        binding.undo.setOnDebouncedClick(0L) {
            binding.annotationView.undo()
        }

        // 返回到下一步
        binding.redo.setPressedAlpha(0.8f)
        binding.redo.setOnDebouncedClick(0L) {
            binding.annotationView.redo()
        }

        // 颜色列表 Adapter
        binding.listView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Picking a color also clears the blur and mosaic selection and switches the fill back to
        // DrawContentType.COLOR. initDrawColors builds a fresh list on each call, so this list is
        // a separate instance from the one initDefaultColor reads.
        val adapter = AnnotationColorAdapter(initDrawColors()) { pos, annotationColor ->
            binding.annotationView.setDrawColor(annotationColor.color)
            binding.annotationView.setNumTextColor(annotationColor.numTextColor)
            binding.blur.isSelected = false
            binding.mosaic.isSelected = false
            binding.annotationView.setDrawContent(DrawContentType.COLOR)
            binding.listView.smoothScrollToPosition(pos)
        }
        binding.listView.adapter = adapter
        binding.listView.addItemDecoration(firstDecoration)

        // Both buttons start disabled. onOpStackChanged enables them once the view reports
        // something to undo or redo.
        binding.undo.isEnabled = false
        binding.redo.isEnabled = false

        // 6dp in pixels, used as the touch padding of every label icon.
        val offset = dpToPx(6, this)

        // 上一次复制出的文字及其矩阵，用于连续复制时沿同一方向偏移
        var lastCopiedText: AnnotationTextLabel? = null
        var lastCopiedMatrix: Matrix? = null
        var offsetX = 0f
        var offsetY = 0f

        // add Icons
        binding.annotationView.setIcons(listOf(
            AnnotationIconSticker(
                iconDrawable = getDrawable(DrawableIds.menuDelete)!!,
                gravity = 0,
                iconEvent = DeleteIconTouchHandler {
                    resetTools()
                }, // 删除
                touchPadding = offset
            ),
            AnnotationIconSticker(
                iconDrawable = getDrawable(DrawableIds.menuInfo)!!,
                gravity = 3,
                iconEvent = DefaultTouchHandler(),
                touchPadding = offset
            ), // 说明
            AnnotationIconSticker(
                iconDrawable = getDrawable(DrawableIds.menuCopy)!!,
                gravity = 2,
                iconEvent = OneMoreIconTouchHandler {
                    // The first copy of a label is offset by 10% of its width and 30% of its
                    // height. Copying the label made last, while its matrix still matches the
                    // stored one, keeps the sign of each earlier offset, since offsetX /
                    // abs(offsetX) is ±1. Any axis that would put the center outside the image
                    // bound flips its sign. Example: bounds 200x50 give (20, 15). If center.x + 20
                    // passes imageBound.right, the copy goes to (-20, 15), and the next copy of
                    // that copy moves left again.
                    if (hasTooManyTexts()) return@OneMoreIconTouchHandler
                    val center = it.getMappedCenter()
                    val bound = it.getMappedBounds()
                    val imageBound = binding.annotationView.getImageBound()
                    if (lastCopiedText == it && lastCopiedMatrix == it.getMatrix()) {
                        offsetX = bound.width() * 0.1f * offsetX / Math.abs(offsetX)
                        offsetY = bound.height() * 0.3f * offsetY / Math.abs(offsetY)
                    } else {
                        offsetX = bound.width() * 0.1f
                        offsetY = bound.height() * 0.3f
                    }
                    if (center.x + offsetX > imageBound.right || center.x + offsetX < imageBound.left) {
                        offsetX = -offsetX
                    }
                    if (center.y + offsetY > imageBound.bottom || center.y + offsetY < imageBound.top) {
                        offsetY = -offsetY
                    }
                    // The copy gets a new id from BinaryCodec.randomHexString(8) and takes its
                    // width limit, text, color and size from the source label.
                    lastCopiedText = AnnotationTextLabel(
                        this,
                        it.getMaxWidth(),
                        BinaryCodec.randomHexString(8),
                        it.getText(),
                        it.getTextColor(),
                        it.getTextSize()
                    )
                    // The translation is applied to a new Matrix set from the source, so the value
                    // returned by it.getMatrix() is left as it is.
                    val matrix = Matrix()
                    matrix.set(it.getMatrix())
                    matrix.postTranslate(offsetX, offsetY)
                    lastCopiedText!!.setMatrix(matrix)
                    // A separate copy is stored so that the check at the next copy compares
                    // against the position the copy had when it was made. Moving the copy
                    // afterwards breaks the chain and restarts the offsets.
                    val copiedMatrix = Matrix()
                    copiedMatrix.set(lastCopiedText!!.getMatrix())
                    lastCopiedMatrix = copiedMatrix
                    binding.annotationView.addAnnotationText(lastCopiedText!!, false)
                },
                touchPadding = offset
            ), // 复制一份
        ))

        // 动态监听 Undo/Redo 状态
        binding.annotationView.setOpChangeListener(object :
            AnnotationView.OpChangeListener {
            override fun onOpStackChanged(canUndo: Boolean, canRedo: Boolean) {
                binding.undo.isEnabled = canUndo
                binding.redo.isEnabled = canRedo
            }
        })

        binding.annotationView.setNumChangeListener(object :
            AnnotationView.NumChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onNumChanged(currentNum: Int) {
                // The title shows the number that will be placed next, currentNum + 1, capped at
                // 99. For example, 5 shows "6" and 99 shows "99".
                if (currentNum == 99) {
                    binding.titleText.text = "99"
                } else {
                    binding.titleText.text = (currentNum + 1).toString()
                }
            }

            // Shows a toast containing maxNum when the view refuses another number.
            override fun onNumLimitReached(maxNum: Int) {
                this@AnnotationActivity.showToast("序号不能超过${maxNum}个")
            }

        })

        // 处理文字显示点击事件
        binding.annotationView.setOnAnnotationTextStateChangeListener(object: AnnotationView.AnnotationTextStateListener{
            // A dismissed label returns the screen to having no tool chosen and no menu.
            override fun onTextDismissed() {
                resetTools()
                hideDrawMenu()
            }

            // Passes the label's id to renderBitmap, then opens the editor with that label's text,
            // color and id. This lets the result be applied to the existing label rather than
            // creating a new one.
            override fun onTextTapped(annotationText: AnnotationTextLabel) {
                val bitmap = binding.annotationView.renderBitmap(annotationText.getId())
                if (bitmap != null) {
                    viewModel.saveToCache(bitmap) {
                        val imageMatrix = binding.annotationView.getImageMatrix()
                        val values = FloatArray(9)
                        imageMatrix.getValues(values)
                        editTextLauncher.launch(
                            AnnotationRouter.AnnotationEditTextArgs(
                                it,
                                values,
                                annotationText.getTextColor(),
                                annotationText.getText(),
                                annotationText.getId()
                            )
                        )
                    }
                }
            }

            override fun onTextSelected(annotationText: AnnotationTextLabel) {
                selectTextTool()
            }

        })

        // 绘制时移动超过阈值则隐藏菜单，抬起后恢复
        var menuWasShown = false
        var downX = 0f
        var downY = 0f

        binding.annotationView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Records the visibility at the moment of touch-down, so a menu that was
                    // already hidden is not shown again on lift.
                    menuWasShown = binding.menuLayout.visibility == View.VISIBLE
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - downX
                    val dy = (event.y - downY).toDouble()
                    // The menu hides only once the finger has moved farther than the system touch
                    // slop. With a slop of 8px, a move of (6, 6) is about 8.49px and hides it.
                    if (Math.sqrt(dx * dx + dy * dy).toFloat() > ViewConfiguration.get(this).scaledTouchSlop
                        && menuWasShown) {
                        binding.menuLayout.hide()
                    }
                }
                // Both a lift and a cancel restore the menu, so an interrupted gesture does not
                // leave it hidden.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (menuWasShown) {
                        binding.menuLayout.showView()
                    }
                }
            }
            // Returning false leaves the event for the annotation view's own touch handling, so
            // drawing still gets every event.
            false
        }

        // 大小
        binding.sizeLayout.setPressedAlpha(0.8f)
        binding.sizeLayout.setOnDebouncedClick(0L) {
            // Moves to the next size in order and updates both the icon and the view.
            updateDrawSize(binding.annotationView.getDrawSize().next())
        }

        binding.blur.setPressedAlpha(0.8f)
        binding.blur.setOnDebouncedClick(0L) {
            // Blur and mosaic act as a pair of radio buttons. Choosing either one clears the
            // adapter's selected color and changes the fill type. A color pick switches back to
            // COLOR.
            binding.blur.isSelected = true
            binding.mosaic.isSelected = false
            (binding.listView.adapter as? AnnotationColorAdapter)?.setSelectedColor(null)
            binding.annotationView.setDrawContent(DrawContentType.BLUR)
        }

        binding.mosaic.setPressedAlpha(0.8f)
        binding.mosaic.setOnDebouncedClick(0L) {
            binding.blur.isSelected = false
            binding.mosaic.isSelected = true
            (binding.listView.adapter as? AnnotationColorAdapter)?.setSelectedColor(null)
            binding.annotationView.setDrawContent(DrawContentType.MOSAIC)
        }

        // This host draws the page dialog and also runs the event collection in ComposeContent.
        binding.composeHeader.setContent{
            ComposeContent()
        }

        // 处理 Paint Size 拖动事件
        binding.seekBar.setOnSeekBarChangeListener(object: NoPaddingSeekBar.SimpleSeekBarListener() {
            override fun onProgressChanged(progress: Float, percent: Float) {
                // Progress is truncated toward zero, so 12.7 becomes 12. The same whole number is
                // shown in the label and passed to setPaintSize.
                val size = progress.toInt()
                binding.valueText.text = size.toString()
                binding.annotationView.setPaintSize(size)
            }
        })
    }

    /**
     * The fade always starts from alpha 1. Registering the animator as hideMenuAnimator means only
     * the most recent fade-out can hide the menu when it ends.
     */
    private fun hideDrawMenu() {
        val animator = ObjectAnimator.ofFloat(binding.menuLayout, "alpha", 1.0f, 0.0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 300L
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                if (hideMenuAnimator === animator) {
                    hideMenuAnimator = null
                    binding.menuLayout.hide()
                }
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {}
        })
        hideMenuAnimator = animator
        animator.start()
    }

    /**
     * Start-up state: medium size, the color flagged isSelected (the first entry), no tool, and
     * the menu hidden at once without a fade.
     */
    private fun initDefaultColor() {
        updateDrawSize(DrawSize.MEDIUM)
        val selectedColor = initDrawColors().firstOrNull { it.isSelected }
        if (selectedColor != null) {
            binding.annotationView.setDrawColor(selectedColor.color)
        }
        binding.annotationView.setDrawType(ShapeType.NONE)
        binding.menuLayout.hide()
    }

    /**
     * Allows at most ten labels. At a count of 10 it shows a toast and returns true, which blocks
     * both new text and copies.
     */
    private fun hasTooManyTexts(): Boolean {
        val maxTextNum = 10

        if (binding.annotationView.getAnnotationTextCount() >= maxTextNum) {
            showToast("文本不能添加超过${maxTextNum}个")
            return true
        }

        return false
    }

    private fun initImage() {
        // AppLoadable is driven by viewModel.state, loads through AnnotationActivityLoadImage
        // bound to this activity, and draws the loaded content with
        // AnnotationActivityComposables.activityContentLambda.
        binding.contentLayout.setContent {
            AppTheme(true) {
                AppLoadable(
                    viewModel.state,
                    "",
                    performLoad = AnnotationActivityLoadImage(this@AnnotationActivity)::invoke,
                    content = AnnotationActivityComposables.activityContentLambda
                )
            }
        }
    }

    /**
     * Eight entries, with only the first marked isSelected. The white entry also gets a stroke
     * color and black number text.
     */
    private fun initDrawColors() : List<AnnotationColor> {
        return listOf(
            AnnotationColor(Color.parseColor("#F54871"), isSelected = true),
            AnnotationColor(Color.parseColor("#1C1C1E"), colorArrowRes = DrawableIds.darkColorIcon),
            AnnotationColor(Color.WHITE, strokeColor = Color.parseColor("#ff424242"), numTextColor = Color.BLACK),
            AnnotationColor(Color.parseColor("#49DDF1")),
            AnnotationColor(Color.parseColor("#BE9F87")),
            AnnotationColor(Color.parseColor("#5293F4")),
            AnnotationColor(Color.parseColor("#F9B42E")),
            AnnotationColor(Color.parseColor("#A852FB")),
        )
    }

    /**
     * The up icon goes through onBackPressed, and the guide icon reopens the dialog. In the
     * ANNOTATION_TOOL scene, confirm calls viewModel.closePage. Every other scene gets a text
     * button that sets viewModel.showTip instead. Both paths report the same event with the
     * scene's id.
     */
    @Composable
    private fun TopBar() {
        AppTheme(true) {
            AppTopBar(
                title = {
                    AppUpIcon(
                        padding = AppIconButtonPaddings.startPadding,
                        onClick = { onBackPressed() },
                    )
                    AppIconButton(
                        icon = DrawableIds.guide,
                        onClick = { viewModel.showDialog.value = true },
                    )
                },
                actions = {
                    if (args.scene == AnnotationRouter.Scene.ANNOTATION_TOOL) {
                        AppIconButton(
                            icon = CommonDrawableIds.confirm,
                            padding = AppIconButtonPaddings.startPadding,
                            color = MaterialTheme.colors.primary,
                            onClick = {
                                viewModel.closePage()

                                EventTracker.reportEvent(
                                    context = this@AnnotationActivity,
                                    eventId = "home_annotate_confirm_click",
                                    params = mapOf(
                                        "scenes" to args.scene.id
                                    )
                                )
                            },
                        )
                    } else {
                        AppButtonSmall(
                            text = "确定",
                            modifier = Modifier.padding(16.dp, 0.dp),
                            onClick = {
                                viewModel.showTip.value = true

                                EventTracker.reportEvent(
                                    context = this@AnnotationActivity,
                                    eventId = "home_annotate_confirm_click",
                                    params = mapOf(
                                        "scenes" to args.scene.id
                                    )
                                )
                            }
                        )
                    }
                },
                containerColor = ComposeColor.Transparent,
                titleVerticalPadding = 0.dp
            )
        }
    }

}
