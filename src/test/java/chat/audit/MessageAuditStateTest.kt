/*
 * Sends three texts through MsgRepository and stores an audit row for each with a different
 * status. MessageAuditState then checks them with the server on an IO scope, and its reports land
 * in a blocking queue the test polls. One detect request carries all three uuids, and only the
 * ILLEGAL and PASS results are reported, not AUDITING. Afterwards the results are written onto the
 * messages and the stub reset, and a second check then asks only about the waiting message.
 */
package chat.audit

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.netease.huajia.im_chat_detail.model.MsgAuditInfo
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.recall.MsgRepository
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import search.AuditStatus
import stubserver.StubServer
import stubserver.routes.ChatRoutes

/**
 * The chat screen's audit of the user's sent messages: texts sent through the IM stand-in are checked
 * with the server, and only final results come back to the screen, keyed by the message's uuid.
 */
@RunWith(RobolectricTestRunner::class)
class MessageAuditStateTest {
    /**
     * SupervisorJob keeps one failed child from cancelling the others. tearDown cancels the scope
     * so no audit work outlives the test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A blocking queue lets the test thread wait for the report posted from the IO dispatcher.
     */
    private val reported = LinkedBlockingQueue<Map<String, MsgAuditInfo>>()
    private val state = MessageAuditState({ scope }, { reported.put(it) })

    @Before
    fun setUp() {
        StubServer.start()
        ApplicationProvider.getApplicationContext<Application>()
    }

    @After
    fun tearDown() {
        scope.cancel()
        LocalMsgService.reset()
    }

    private fun send(text: String): IMMessage = MsgRepository.sendTextMessage("peer_a", text, false) {}

    private fun audit(message: IMMessage, status: AuditStatus) {
        // msg_id is the key, so each message has one audit row. result_msg_id is the tip id later
        // read back through getAuditId.
        StubServer.store.insert(ChatRoutes.MSG_AUDITS, mapOf("msg_id" to message.uuid, "status" to status.id, "result_msg_id" to "tip_" + message.uuid), "msg_id")
    }

    @Test
    fun finalResultsReachTheScreenAndAStoredResultIsNotAskedAgain() {
        val refused = send("refused text")
        val passed = send("fine text")
        val waiting = send("text still in audit")
        audit(refused, AuditStatus.ILLEGAL)
        audit(passed, AuditStatus.PASS)
        audit(waiting, AuditStatus.AUDITING)

        state.trackMessages(listOf(refused, passed, waiting), needCollected = false)
        // poll waits up to 10 s; the !! fails the test if nothing is reported in that time.
        val infos = reported.poll(10, TimeUnit.SECONDS)!!
        assertEquals(setOf(refused.uuid, passed.uuid), infos.keys)
        assertEquals(AuditStatus.ILLEGAL, infos.getValue(refused.uuid).auditStatus)
        // All three uuids are sent, in the order given, the waiting one included.
        assertEquals(listOf(refused.uuid, passed.uuid, waiting.uuid), StubServer.awaitRequest("/napp/chat/msg/detect").json["msg_ids"])

        // The refused text keeps its result (and the tip to show); a later check leaves it and the passed one out.
        refused.withAuditInfo(infos.getValue(refused.uuid))
        // Writing the results onto the messages is what the second check relies on to leave these
        // two out.
        passed.withAuditInfo(infos.getValue(passed.uuid))
        assertEquals(AuditStatus.ILLEGAL.id, refused.getAuditStatus())
        assertEquals("tip_" + refused.uuid, refused.getAuditId())
        // After the reset, the awaited request below can only be the one from the second check.
        StubServer.reset()
        state.trackMessages(listOf(refused, passed, waiting), needCollected = false)
        assertEquals(listOf(waiting.uuid), StubServer.awaitRequest("/napp/chat/msg/detect").json["msg_ids"])
    }
}
