package com.netease.huajia.testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import coreui.CoreActivity
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the app shows, read the way a person sees it: every window's views and Compose semantics,
 * as text and as a PNG, and taps on what shows a given text.
 */
object Screen {

    /**
     * Root views of all windows, the activity's first and dialogs after it, with their Compose content
     * laid out: nothing draws under Robolectric, and a Compose view that has its size measures changed
     * content (a lazy list's new items, a pager's pages) only when drawn, so it is laid out here.
     */
    fun windows(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        val roots = global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isShown }
        roots.flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }
        return roots
    }

    /**
     * Runs the main looper a frame (16 ms of its clock) at a time until [done] holds, letting
     * background work (network, IO) go on: Compose recomposes on frames and `delay()` on the main
     * dispatcher waits on the looper's clock, which idle() alone never moves.
     */
    fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            frame()
            if (done()) return true
            Thread.sleep(20)
        }
        frame()
        return done()
    }

    private val shown = mutableListOf<ActivityController<*>>()

    /** Shows [fragment] as the home shell shows a tab: added to a started activity's content. */
    fun showFragment(fragment: Fragment): FragmentActivity {
        restartComposeDispatcher()
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { shown += it }.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    /**
     * Destroys the hosts [showFragment] started in this test. Robolectric leaves a test's activities running, and their
     * Compose windows share the JVM's one UI dispatcher: a screen still animating (a list footer's endless spinner) goes
     * on asking frames in the next test, where each frame moves the clock and the main looper never goes idle.
     */
    fun closeShown() {
        shown.forEach { it.pause().stop().destroy() }
        shown.clear()
    }

    private fun frame() {
        restartComposeDispatcher()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        windows()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun dump(): String = buildString {
        windows().forEach { root ->
            appendLine("window ${root.javaClass.simpleName} ${root.width}x${root.height}")
            dumpView(root, "  ")
        }
    }

    /** All texts on screen: view texts, Compose texts and content descriptions (of Compose nodes that have a size). */
    fun texts(): List<String> =
        windows().flatMap { viewsOf(it) }.flatMap { view ->
            when (view) {
                is ViewRootForTest -> nodesOf(view.semanticsOwner.unmergedRootSemanticsNode).filter { it.size.width > 0 && it.size.height > 0 }.flatMap { nodeTexts(it) }
                is TextView -> listOf(view.text.toString())
                else -> listOfNotNull(view.contentDescription?.toString())
            }
        }.filter { it.isNotBlank() }

    fun shows(text: String): Boolean =
        if (text.matches(ID_ENTRY)) windows().flatMap { viewsOf(it) }.any { it.isShown && idName(it) == text.drop(1) } else texts().any { it.contains(text) }

    /**
     * Taps the clickable thing that shows [text] (or whose nearest clickable ancestor does): one that
     * shows exactly [text] first, else the first whose text contains it.
     */
    fun click(text: String) {
        click(text) { it == text } || click(text) { it.contains(text) } || error("'$text' is not on screen:\n${dump()}")
    }

    /** Taps the last clickable thing on screen that shows exactly [text] (a bottom bar's button under a title of the same text). */
    fun clickLast(text: String) {
        val node = windows().flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodesOf(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { n -> nodeTexts(n).any { it == text } }
            .mapNotNull { n -> generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            .lastOrNull() ?: error("'$text' is not on screen:\n${dump()}")
        node.config[SemanticsActions.OnClick].action?.invoke()
    }

    private fun click(text: String, matches: (String) -> Boolean): Boolean {
        for (view in windows().flatMap { viewsOf(it) }) {
            if (view is ViewRootForTest) {
                val nodes = nodesOf(view.semanticsOwner.unmergedRootSemanticsNode).filter { n -> nodeTexts(n).any(matches) }
                // A tappable one first: a title can show the same text as a button
                val node = nodes.firstOrNull { n -> generateSequence(n) { it.parent }.any { it.config.getOrNull(SemanticsActions.OnClick) != null } }
                    ?: nodes.firstOrNull() ?: continue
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

    /**
     * Touches [text] where a Compose text shows it, in the latest window that does, for
     * what takes taps by position and not as a click action (a link inside a text).
     */
    fun tap(text: String) {
        for (view in windows().flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>().reversed()) {
            val node = nodesOf(view.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { n -> inSight(view, n) && nodeTexts(n).any { it.contains(text) } } ?: continue
            val layouts = mutableListOf<TextLayoutResult>()
            node.config[SemanticsActions.GetTextLayoutResult].action?.invoke(layouts)
            val layout = layouts.first()
            // Just inside the text's first character: the offset a touch lands on is the nearest character edge.
            val first = layout.getBoundingBox(layout.layoutInput.text.text.indexOf(text))
            val at = Offset(first.left + 1, first.center.y) + node.boundsInRoot.topLeft
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
                view.view.dispatchTouchEvent(event)
                event.recycle()
                frame()
            }
            return
        }
        error("'$text' is not on screen:\n${dump()}")
    }

    /**
     * Touches what shows [text] as a finger does, a down and an up where it shows, in the latest window that
     * shows it: whatever takes the touch there gets it (a click action, a link in a text, a row that takes taps
     * by position). One that shows exactly [text] first, else the first whose text contains it; a tappable one
     * first, as [click] picks. A Compose text is touched just inside the first character of [text] in it, other
     * things in their middle. A [text] `#name` names a view by its id instead (what shows no text: an icon).
     */
    fun touch(text: String) {
        for (root in windows().reversed()) {
            val at = touchPoint(root, text) { it == text } ?: touchPoint(root, text) { it.contains(text) }
                ?: (if (scrollTo(root, text)) touchPoint(root, text) { it.contains(text) } else null) ?: continue
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
                root.dispatchTouchEvent(event)
                event.recycle()
                frame()
            }
            return
        }
        error("'$text' is not on screen:\n${dump()}")
    }

    /**
     * Drags a finger across [root] from [start] to [end] after a long press there (what reorders a list's
     * items): the long press times out on the real clock (Compose's delay off the main looper).
     */
    fun drag(root: ViewRootForTest, start: Offset, end: Offset) = drag(root.view, start, end)

    /** The same drag across a view of the window (a list's rows), [start] and [end] in its own coordinates. */
    fun drag(root: View, start: Offset, end: Offset) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, at: Offset) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            idleUntil(50)
        }
        send(MotionEvent.ACTION_DOWN, start)
        idleUntil(800)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, start + (end - start) * (step / 10f))
        send(MotionEvent.ACTION_UP, end)
        idleUntil(300)
    }

    /**
     * Scrolls the Compose page or list of a shown view in [root]'s window that holds [text] out of sight until [text] is in its middle, as
     * a finger swipes it there (false: no such text, or nothing scrolls it).
     */
    private fun scrollTo(root: View, text: String): Boolean {
        for (view in viewsOf(root).filterIsInstance<ViewRootForTest>().filter { it.view.isShown }) {
            val node = nodesOf(view.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { n -> nodeTexts(n).any { it.contains(text) } } ?: continue
            val scroller = generateSequence(node.parent) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null } ?: continue
            val by = node.positionInWindow - scroller.boundsInWindow.center
            scroller.config[SemanticsActions.ScrollBy].action?.invoke(by.x, by.y)
            // The scroll animates; a touch while it runs only stops it.
            idleUntil(1_000)
            return true
        }
        return false
    }

    /**
     * Whether [node] of [view] is in sight: the Compose view is shown (not in a hidden tab's page, which is GONE) and the
     * node lies, at least in part, inside the window.
     */
    private fun inSight(view: ViewRootForTest, node: SemanticsNode): Boolean {
        val bounds = node.boundsInWindow
        return view.view.isShown && !bounds.isEmpty && bounds.overlaps(Size(view.view.rootView.width.toFloat(), view.view.rootView.height.toFloat()).toRect())
    }

    /** Where in [root]'s window a finger touches [text] on the first thing in sight that shows a text that [matches]. */
    private fun touchPoint(root: View, text: String, matches: (String) -> Boolean): Offset? {
        for (view in viewsOf(root)) {
            if (view is ViewRootForTest) {
                val nodes = nodesOf(view.semanticsOwner.unmergedRootSemanticsNode).filter { n -> inSight(view, n) && nodeTexts(n).any(matches) }
                val node = nodes.firstOrNull { n -> generateSequence(n) { it.parent }.any { it.config.getOrNull(SemanticsActions.OnClick) != null } }
                    ?: nodes.firstOrNull() ?: continue
                val layouts = mutableListOf<TextLayoutResult>()
                node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
                val found = layouts.firstOrNull()?.layoutInput?.text?.text?.indexOf(text)?.takeIf { it >= 0 }
                    ?: return node.boundsInWindow.center
                // Just inside the character: the offset a touch lands on is the nearest character edge. A layout
                // wider than the node (a centred button label) can place it outside: then the node's middle.
                val first = layouts.first().getBoundingBox(found)
                return (Offset(first.left + 1, first.center.y) + node.positionInWindow).takeIf { node.boundsInWindow.contains(it) }
                    ?: node.boundsInWindow.center
            }
            val visible = Rect()
            val named = if (text.matches(ID_ENTRY)) idName(view) == text.drop(1) else view is TextView && matches(view.text.toString())
            if (named && view.isShown && view.getGlobalVisibleRect(visible)) {
                return Offset(visible.exactCenterX(), visible.exactCenterY())
            }
        }
        return null
    }

    /**
     * Types [value] into the text field that shows [label] as its hint, label or current text, or else
     * into the first field after the text [label] on screen, replacing what the field held.
     */
    fun type(label: String, value: String) {
        var labelSeen = false
        for (view in windows().flatMap { viewsOf(it) }) {
            if (view is ViewRootForTest) {
                for (node in nodesOf(view.semanticsOwner.unmergedRootSemanticsNode)) {
                    val field = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
                    labelSeen = labelSeen || nodeTexts(node).any { it.contains(label) }
                    if (labelSeen && field != null) {
                        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
                        return
                    }
                }
            } else if (view is TextView) {
                labelSeen = labelSeen || view.text.contains(label) || view.hint?.contains(label) == true
                if (labelSeen && view is EditText) {
                    view.setText(value)
                    return
                }
            }
        }
        error("no text field shows '$label':\n${dump()}")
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

    private var dispatcherRestartedFor: Any? = null

    /**
     * Robolectric empties the main looper between tests, while Compose's one AndroidUiDispatcher.Main
     * lives on in the JVM: when a test ends with a dispatch of it posted (an animation, a collector just
     * resumed), the dispatcher takes the dropped post for pending and never posts again, and no later
     * Compose screen recomposes. Once per test (a new Application), its dispatch is posted anew.
     */
    private fun restartComposeDispatcher() {
        if (dispatcherRestartedFor === RuntimeEnvironment.getApplication()) return
        dispatcherRestartedFor = RuntimeEnvironment.getApplication()
        shown.clear()
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        val dispatch = field("dispatchCallback").get(dispatcher)
        synchronized(field("lock").get(dispatcher)) {
            field("scheduledTrampolineDispatch").setBoolean(dispatcher, true)
            field("scheduledFrameDispatch").setBoolean(dispatcher, true)
            (field("handler").get(dispatcher) as Handler).post(dispatch as Runnable)
            dispatcher.choreographer.postFrameCallback(dispatch as Choreographer.FrameCallback)
        }
    }

    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }

    private fun nodeTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** A text `#name` that names a view's id (`#publishIcon`), not a text that starts with `#` (a topic tag). */
    private val ID_ENTRY = Regex("#[A-Za-z_][A-Za-z0-9_]*")

    /** The name of [view]'s id (`publishIcon` for `@+id/publishIcon`), or null. */
    private fun idName(view: View): String? =
        if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null

    private fun StringBuilder.dumpView(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = idName(view)
        append(indent).append(view.javaClass.simpleName)
        id?.let { append(" #").append(it) }
        if (view is TextView && view.text.isNotEmpty()) append(" \"").append(view.text).append('"')
        if (view is TextView && view.text.isEmpty() && !view.hint.isNullOrEmpty()) append(" hint=\"").append(view.hint).append('"')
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
