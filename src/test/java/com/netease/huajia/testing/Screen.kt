package com.netease.huajia.testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.robolectric.Shadows.shadowOf

/**
 * What the app shows, read the way a person sees it: every window's views and Compose semantics,
 * as text and as a PNG, and taps on what shows a given text.
 */
object Screen {

    /** Root views of all windows, the activity's first and dialogs after it. */
    fun windows(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isShown }
    }

    /** Runs the main looper until [done] holds, letting background work (network, IO) go on. */
    fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    fun dump(): String = buildString {
        windows().forEach { root ->
            appendLine("window ${root.javaClass.simpleName} ${root.width}x${root.height}")
            dumpView(root, "  ")
        }
    }

    /** All texts on screen: view texts, Compose texts and content descriptions. */
    fun texts(): List<String> =
        windows().flatMap { viewsOf(it) }.flatMap { view ->
            when (view) {
                is ViewRootForTest -> nodesOf(view.semanticsOwner.unmergedRootSemanticsNode).flatMap { nodeTexts(it) }
                is TextView -> listOf(view.text.toString())
                else -> listOfNotNull(view.contentDescription?.toString())
            }
        }.filter { it.isNotBlank() }

    fun shows(text: String): Boolean = texts().any { it.contains(text) }

    /**
     * Taps the clickable thing that shows [text] (or whose nearest clickable ancestor does): one that
     * shows exactly [text] first, else the first whose text contains it.
     */
    fun click(text: String) {
        click(text) { it == text } || click(text) { it.contains(text) } || error("'$text' is not on screen:\n${dump()}")
    }

    private fun click(text: String, matches: (String) -> Boolean): Boolean {
        for (view in windows().flatMap { viewsOf(it) }) {
            if (view is ViewRootForTest) {
                val node = nodesOf(view.semanticsOwner.unmergedRootSemanticsNode)
                    .firstOrNull { n -> nodeTexts(n).any(matches) } ?: continue
                var clickable: SemanticsNode? = node
                while (clickable != null && clickable.config.getOrNull(SemanticsActions.OnClick) == null) {
                    clickable = clickable.parent
                }
                checkNotNull(clickable) { "nothing clickable shows '$text'" }
                clickable.config[SemanticsActions.OnClick].action?.invoke()
                return true
            }
            if (view is TextView && matches(view.text.toString())) {
                var target: View? = view
                while (target != null && !target.isClickable) target = target.parent as? View
                checkNotNull(target) { "nothing clickable shows '$text'" }.performClick()
                return true
            }
        }
        return false
    }

    fun png(file: File) {
        val roots = windows()
        val base = roots.firstOrNull() ?: return
        val bitmap = Bitmap.createBitmap(maxOf(base.width, 1), maxOf(base.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        roots.forEachIndexed { index, root ->
            canvas.save()
            if (index > 0) {
                canvas.drawColor(0x66000000)
                canvas.translate((base.width - root.width) / 2f, (base.height - root.height) / 2f)
            }
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }

    private fun nodeTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    private fun StringBuilder.dumpView(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        append(indent).append(view.javaClass.simpleName)
        id?.let { append(" #").append(it) }
        if (view is TextView && view.text.isNotEmpty()) append(" \"").append(view.text).append('"')
        view.contentDescription?.let { append(" desc=\"").append(it).append('"') }
        if (view.isClickable) append(" [clickable]")
        appendLine()
        if (view is ViewRootForTest) {
            dumpNode(view.semanticsOwner.unmergedRootSemanticsNode, "$indent  ")
        }
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { dumpView(group.getChildAt(it), "$indent  ") } }
    }

    private fun StringBuilder.dumpNode(node: SemanticsNode, indent: String) {
        val texts = nodeTexts(node)
        val clickable = node.config.getOrNull(SemanticsActions.OnClick) != null
        val tag = node.config.getOrNull(SemanticsProperties.TestTag)
        if (texts.isNotEmpty() || clickable || tag != null) {
            append(indent).append("compose")
            tag?.let { append(" tag=").append(it) }
            texts.forEach { append(" \"").append(it).append('"') }
            if (clickable) append(" [clickable]")
            appendLine()
        }
        node.children.forEach { dumpNode(it, if (texts.isNotEmpty() || clickable) "$indent  " else indent) }
    }
}
