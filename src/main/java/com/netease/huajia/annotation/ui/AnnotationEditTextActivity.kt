/*
 * Hosts a screen for editing an annotation's text: it reads the launch arguments, shows an
 * enlarged, bottom-clipped preview image behind an input field, and offers a horizontal colour
 * palette. onCreate inflates the binding, then initView wires everything together. A palette tap
 * recolours the input, and confirmEdit later reads that colour back through currentTextColor.
 * confirmEdit returns text, colour and the optional edit id in a result Intent, while the back
 * button leaves without setting a result.
 */
package com.netease.huajia.annotation.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import annotation.AnnotationColorAdapter
import appbar.AppTopBar
import app.ui.binding2.SearchLayoutBinding
import app.button2.AppIconButtonPaddings
import app.button2.AppUpIcon
import app.button2.AppButtonSmall
import com.netease.huajia.utils.dpToPx
import app.imageloader.ImageLoader
import app.annotation.model.AnnotationColor
import app.nav.ActivityNavigator
import app.route.AnnotationRouter
import app.theme.AppTheme
import ui.util.hideKeyboard
import util.showView
import androidx.compose.ui.graphics.Color as ComposeColor

class AnnotationEditTextActivity : AlertActivity() {

    /**
     * Lazy so the intent is read only on first access; the !! throws if the activity was started
     * without these args.
     */
    private val args: AnnotationRouter.AnnotationEditTextArgs by lazy {
        ActivityNavigator.getArgs<AnnotationRouter.AnnotationEditTextArgs>(intent)!!
    }
    /**
     * Assigned in onCreate before initView runs, so every later access sees it initialised.
     */
    private lateinit var binding: SearchLayoutBinding

    private fun initView() {
        binding.composeBar.setContent { TopBar() }
        binding.searchInput.setText(args.text)
        binding.searchInput.setTextColor(args.textColor)
        binding.searchInput.requestFocus()
        // The image is revealed only once loading succeeds, via onImageLoaded.
        ImageLoader.display(
            args.imagePath, binding.image, cornerRadius = dpToPx(25, this),
            onLoadReady = { onImageLoaded(it) })
        val matrix = Matrix()
        matrix.setValues(args.imageMatrixValues)
        // preScale applies the 2x scale before the transform from the passed matrix values,
        // enlarging the image content relative to that transform.
        matrix.preScale(2f, 2f)
        binding.image.imageMatrix = matrix
        // Posted because width and height are still zero until the view has been laid out.
        binding.image.post {
            clipImageBounds()
        }
        // 设置RecyclerView属性
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        recyclerView.adapter = AnnotationColorAdapter(
            buildColorPalette(
                args.textColor
            )
        ) { position, annotationColor ->
            recyclerView.smoothScrollToPosition(position)
            binding.searchInput.setTextColor(annotationColor.color)
        }
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val itemPosition = parent.getChildAdapterPosition(view)
                // 设置左侧间隔
                outRect.left = if (itemPosition == 0) {
                    dpToPx(14, this@AnnotationEditTextActivity)
                } else {
                    dpToPx(17, this@AnnotationEditTextActivity)
                }
                // 设置右侧间隔
                if (itemPosition + 1 == parent.adapter?.itemCount) {
                    outRect.right = dpToPx(14, this@AnnotationEditTextActivity)
                }
            }
        })
    }

    private fun clipImageBounds() {
        val width = binding.image.width
        // Hides the bottom 88dp of the image, e.g. an 800px-tall view at density 2 is clipped to
        // 800 - 176 = 624px.
        val height = binding.image.height - dpToPx(88, this)
        binding.image.clipBounds =
            Rect(0, 0, width, height)
    }

    private fun onImageLoaded(it: Drawable) {
        binding.image.showView()
    }

    @Composable
    private fun TopBar() {
        AppTheme(isTransparentStatusBar = true) {
            AppTopBar(
                title = { },
                navigationIcon = { backButton() },
                actions = { confirmButton() },
                containerColor = ComposeColor.Transparent,
                elevation = 0.dp
            )
        }

    }

    @Composable
    private fun backButton() {
        AppUpIcon(padding = AppIconButtonPaddings.endPadding) {
            goBack()
        }
    }

    private fun goBack() {
        // Going back does not call setResult, so the caller gets the default canceled result.
        onBackPressed()
    }

    @Composable
    private fun confirmButton() {
        AppButtonSmall(
            text = "确定",
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {
            confirmEdit()
        }
    }

    private fun confirmEdit() {
        val editTextId = args.editTextId
        // A new annotation (no editTextId) with empty text closes without a result; an existing
        // annotation still returns its text even when empty, so the caller can act on it.
        if (editTextId == null && TextUtils.isEmpty(binding.searchInput.text)) {
            hideKeyboard(binding.searchInput)
            finish()
            return
        }
        val intent = Intent()
        val text = binding.searchInput.text.toString()
        val textColor = binding.searchInput.currentTextColor
        ActivityNavigator.putResult(intent, AnnotationRouter.AnnotationEditTextResult(text, textColor, editTextId))
        setResult(Activity.RESULT_OK, intent)
        // The keyboard is hidden before finish so it does not linger over the previous screen.
        hideKeyboard(binding.searchInput)
        finish()
    }


    private fun buildColorPalette(selectColor: Int): List<AnnotationColor> {
        val result = listOf(
            AnnotationColor(Color.parseColor("#F54871")),
            AnnotationColor(Color.parseColor("#1C1C1E")),
            AnnotationColor(Color.WHITE),
            AnnotationColor(Color.parseColor("#49DDF1")),
            AnnotationColor(Color.parseColor("#BE9F87")),
            AnnotationColor(Color.parseColor("#5293F4")),
            AnnotationColor(Color.parseColor("#F9B42E")),
            AnnotationColor(Color.parseColor("#A852FB")),
        )

        // Marks every entry whose colour int equals selectColor; a colour not in the palette
        // leaves none selected.
        result.forEach {
            it.isSelected = it.color == selectColor
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must exist before initView, which reads it throughout.
        binding = SearchLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

}
