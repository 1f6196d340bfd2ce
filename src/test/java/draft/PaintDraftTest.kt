/*
 * Exercises PaintDraft's record of layer actions for a draft keyed by engine id, with a logged-in
 * session set before each test and cleared after it. The draft's writes land on another thread, so
 * each check polls through waitFor until the layer list or the message count settles, and then
 * reads the draft's layer model back. The tests cover an add followed by an undone add, a move
 * whose target index is past the end, and a hand-written draft file holding a single add message
 * and no layer info.
 */
package draft

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.draw.action.AddLayer
import app.draw.action.Layer
import app.draw.opengl.LayerShader
import app.repository2.LoginManager
import app.util.pack
import com.google.protobuf.Any
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.draw.model.`LayerActionModel$AddLayerAction` as AddLayerAction
import com.netease.huajia.draw.proto.model.PaintModel.PaintData
import com.netease.huajia.draw.proto.model.PaintModel.PaintMsg
import draft2.DraftStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The paint draft's record of layer actions, read back through its own layer model. */
@RunWith(RobolectricTestRunner::class)
class PaintDraftTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** The draft's writes run one at a time on its own thread: waits until [check] holds. */
    private fun <T> waitFor(expected: T, read: () -> T) {
        // Polls every 20 ms for up to 5 seconds, then asserts once more, so a timeout fails
        // showing the last value read instead of hanging.
        val end = System.currentTimeMillis() + 5_000
        while (read() != expected && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(expected, read())
    }

    private fun PaintDraft.layerIds() = getLayerInfoList().map { it.id }

    @Test
    fun addedLayersAreRecordedAndAnUndoneAddLeavesThePreviousLayerCurrent() {
        val draft = PaintDraft(app, "engine-1").apply { clearCacheDir(); setSize(64, 48); setDpi(72) }
        draft.saveAddLayer("l1", 1, null, emptyList())
        draft.saveAddLayer("l2", 2, "l1", emptyList())
        waitFor(listOf("l1", "l2")) { draft.layerIds() }
        assertEquals("l2", draft.getCurrentLayerId())
        assertEquals(64, draft.getPaintWidth())
        assertEquals(72, draft.getDpi())

        draft.applyUndo(true)
        draft.undoAddLayer(AddLayer(Layer(2, LayerShader(64, 48), "l2"), "l1", emptyList(), emptyList()), "l1")
        waitFor(listOf("l1")) { draft.layerIds() }
        assertEquals("l1", draft.getCurrentLayerId())
        // Three messages after two adds and one undo: the undone add is logged as a further
        // message rather than removed from the log.
        assertEquals(3, draft.getPaintData()!!.paintMsgCount)
    }

    @Test
    fun aMoveOutOfRangeIsRecordedButKeepsTheOrder() {
        val draft = PaintDraft(app, "engine-2").apply { clearCacheDir(); setSize(64, 48) }
        draft.saveAddLayer("l1", 1, null, emptyList())
        draft.saveAddLayer("l2", 2, "l1", emptyList())
        // With two layers, target index 5 is out of range; the count reaching 3 shows the move was
        // still logged, while the order stays l1, l2.
        draft.moveLayer(0, 5, emptyList())
        waitFor(3) { draft.getPaintData()?.paintMsgCount }
        assertEquals(listOf("l1", "l2"), draft.layerIds())

        draft.moveLayer(1, 0, emptyList())
        waitFor(listOf("l2", "l1")) { draft.layerIds() }
    }

    @Test
    fun anOldDraftWithoutLayerInfoTakesItsLayerFromTheFirstAdd() {
        // The file is written at the path DraftStorage gives for this engine id, with its parent
        // directories made first because writeBytes does not create them.
        val file = checkNotNull(DraftStorage(app, "engine-3").paintFile).apply { parentFile!!.mkdirs() }
        val add = AddLayerAction.newBuilder().setLayerId("old").build()
        file.writeBytes(PaintData.newBuilder().setWidth(10).setHeight(10)
            .addPaintMsg(PaintMsg.newBuilder().setContent(Any.newBuilder().pack(add))).build().toByteArray())

        assertEquals(listOf("old"), PaintDraft(app, "engine-3").layerIds())
    }
}
