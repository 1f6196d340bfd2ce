/*
 * Drives a SchedulerHandler by hand on the main looper. It checks that rows still being sent are
 * not sent twice when another group of the same batch fails. PacMan is initialised first with an
 * hour-long interval, so its database exists while its own handler stays idle. Then one failing
 * action and one latch-blocked action each get an entry, a batch and a new event are handled, and
 * the blocked action is released.
 */
package pacman

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.netease.epay.logs.pacman.PacManAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class SchedulerHandlerTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Used for PacMan itself and for the scheduler under test. Only the interval differs:
     * 3_600_000 ms for PacMan and 0 for the scheduler.
     */
    private class Config(private val interval: Long) : PacManConfig {
        override fun maxSize() = 10_000_000L
        override fun executeInterval() = interval
        override fun batchSize() = 10
        override fun handleException(throwable: Exception) {}
    }

    private fun action(execute: () -> Boolean) = object : PacManAction {
        override fun execute(list: LinkedList<String>) = execute()
        override fun actionMode() = 0
    }

    /**
     * The real sleep lets background threads progress. The paused main looper is then advanced by
     * the same time, so messages posted or delayed on it run.
     */
    private fun idleMainFor(millis: Long) {
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    @Test
    fun rowsStillBeingSentAreNotSentAgainWhenAnotherGroupOfTheirBatchFailed() {
        // PacMan's own scheduler (needed by the database) checks once at its start, then not for an hour.
        val own = PacMan::class.java.getDeclaredField("handler").apply { isAccessible = true }
            .get(PacMan.init(app, Config(3_600_000))) as Handler
        // Blocks for up to 5 s until a task posted to PacMan's handler has run, so its thread is
        // up before rows are inserted.
        CountDownLatch(1).also { started -> own.post { started.countDown() } }.await(5, TimeUnit.SECONDS)
        val failed = AtomicInteger()
        val sent = AtomicInteger()
        val release = CountDownLatch(1)
        PacMan.registerAction("failing", action { failed.incrementAndGet(); false })
        PacMan.registerAction("slow", action { release.await(5, TimeUnit.SECONDS); sent.incrementAndGet(); true })
        PacManDatabase.getInstance(app).insertEntry(Customize("a", "failing"))
        PacManDatabase.getInstance(app).insertEntry(Customize("b", "slow"))
        val scheduler = SchedulerHandler(app, Looper.getMainLooper(), Config(0))

        // One batch of both groups: the first fails while the second is still being sent.
        scheduler.handleMessage(scheduler.obtainMessage(1819))
        // Spins until the failing group has reported. At this point the slow group is still held
        // by release.
        while (failed.get() == 0) Thread.sleep(10)
        idleMainFor(100)
        // A new event arrives meanwhile.
        scheduler.handleMessage(scheduler.obtainMessage(1815, Customize("c", "other")))
        release.countDown()
        // Twenty 50 ms rounds give the released action, and any resend, time to finish. A second
        // send would make sent 2.
        repeat(20) { idleMainFor(50) }

        assertEquals(1, sent.get())
    }
}
