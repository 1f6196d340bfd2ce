package app.batch

import android.util.Log
import app.logging.TickLogger
import app.scope.TaskQueue
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A coroutine works through a queue of tasks on a background thread and hands them out in batches.
 */
class BatchProcessor<T : BatchProcessor.BatchTask, RESULT>(
  private val batchSizeLimit: Int,
  private val rateLimitPerSecond: Float,
  private val mergeWindowMs: Long,
  private val concurrency: Int,
  private val batchProcessor: BatchRunner<T, RESULT>,
  private val coroutineScope: CoroutineScope,
  private val strictMode: Boolean,
) {
  private val taskQueue = TaskQueue(coroutineScope, strictMode)

  /**
   * Created on first use.
   */
  private val processor by lazy { createProcessor() }

  private fun createProcessor(): Processor<T, RESULT> {
    return Processor(
      concurrency,
      batchSizeLimit,
      rateLimitPerSecond,
      mergeWindowMs,
      batchProcessor,
      taskQueue,
      strictMode
    )
  }

  suspend fun call(task: T): Result<RESULT> {
    return processor.call(task)
  }

  private data class TaskDesc<T : BatchTask, RESULT>(
    val task: T?,
    val output: Channel<Result<RESULT>>,
    val closing: Boolean,
  )

  interface BatchRunner<T : BatchTask, RESULT> {
    /**
     * All tasks in the incoming [tasks] should receive a result.
     *
     * If some unexpected error occurs, the whole batch may throw (this is acceptable).
     *
     * For [strict mode][BatchProcessor.strictMode], the caller throws if there exists a task without a result.
     */
    suspend fun process(tasks: List<T>): Map<String, Result<RESULT>>
  }

  interface BatchTask {
    val id: String
  }

  private class Processor<T : BatchTask, RESULT>(
    concurrency: Int,
    private val batchSizeLimit: Int,
    private val rateLimitPerSecond: Float,
    private val mergeWindowMs: Long,
    private val batchRunner: BatchRunner<T, RESULT>,

    private val coroutineScope: CoroutineScope,

    private val strictMode: Boolean,
  ) {
    // Use a single thread for the queue processing
    private val singleThreadDispatcher =
      Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // And another dispatcher from another thread pool for the batches
    private val poolDispatcher =
      Executors.newFixedThreadPool(concurrency).asCoroutineDispatcher()

    // Unbounded queue of pending tasks
    private val queue = Channel<TaskDesc<T, RESULT>>(Channel.UNLIMITED)

    init {
      // All queue reading and batching stays on one thread, so the shared batch list needs no
      // locking.
      coroutineScope.launch(singleThreadDispatcher) {
        start()
      }
    }

    private fun processBatch(batch: List<TaskDesc<T, RESULT>>) {
      // Batches run on the fixed pool, so at most concurrency batches execute at once.
      coroutineScope.launch(poolDispatcher) {
        val resultMap = try {
          batchRunner.process(batch.mapNotNull { it.task })
        } catch (throwable: Throwable) {
          if (strictMode) {
            throw throwable
          }
          val caller =
            TickLogger.findCaller(Thread.currentThread().stackTrace)
          Log.e(caller.first, "${caller.second} Error encountered ${throwable}")
          throwable.printStackTrace()
          for (desc in batch) {
            desc.output.trySend(Result.failure(throwable))
          }
          return@launch
        }

        // Results are matched by task id, so each id in a batch maps to one result.
        for (desc in batch) {
          val r = resultMap[desc.task?.id]
          if (r == null) {
            if (strictMode) {
              error("The result of ${desc.task?.id} should not be null")
            }
            continue
          }
          // The output channel has capacity 1 and gets one value per task, so this send does not
          // fail for lack of room.
          desc.output.trySend(r)
        }
      }
    }

    private suspend fun start() {
      // Spacing between batch starts in ms; the +1 rounds up, e.g. 2 per second gives 1000/2 + 1 =
      // 501 ms.
      val delay = (1000f / rateLimitPerSecond + 1f).toLong()

      // Checked after the division, so a zero rate yields an infinite delay that is never used.
      if (rateLimitPerSecond <= 1e-5) {
        // A rate of (almost) zero disables processing
        return
      }

      // Time to wait for more tasks after the first one
      val waitingTime = minOf(delay, mergeWindowMs)

      // Pre-allocate
      val batch = ArrayList<TaskDesc<T, RESULT>>(16)

      // Remaining time of the rate limit interval
      val remainingTime = delay - waitingTime

      // The first element that opens the batch
      var taskDesc = queue.receive()
      batch.clear()
      batch.add(taskDesc)
      // Holds the batch open for the merge window so tasks arriving meanwhile join it.
      delay(waitingTime)

      while (true) {
        // Fill the batch up to batchSizeLimit
        for (j in 0 until batchSizeLimit - 1) {
          val r = queue.tryReceive()
          val next = r.getOrNull()
          if (next != null) {
            batch.add(next)
          } else {
            if (r.isClosed && strictMode) {
              error("Not expecting the channel to be closed")
            }
            break
          }
        }

        // Closing markers carry no task; they are dropped before dispatch, and the loop ends after
        // the remaining tasks are handed out.
        val closing = batch.any { it.closing }
        batch.removeAll { it.closing }
        if (batch.isNotEmpty()) {
          // Copied because the batch list is cleared and reused while the launched coroutine still
          // reads it.
          processBatch(batch.toList())
        }

        if (closing) {
          return
        }

        // The merge wait plus this pause add up to the full rate interval, e.g. 501 ms delay with
        // a 100 ms window leaves 401 ms.
        delay(remainingTime)
        taskDesc = queue.receive()
        batch.clear()
        batch.add(taskDesc)

        delay(waitingTime)
      }
    }

    /**
     * Queues the task and suspends until its result arrives.
     */
    suspend fun call(task: T): Result<RESULT> {
      return try {
        // Capacity 1 lets the worker deliver the result before this caller resumes.
        val output = Channel<Result<RESULT>>(1)
        queue.send(
          TaskDesc(
            task = task,
            closing = false,
            output = output
          )
        )
        output.receive()
      } catch (exception: Throwable) {
        throw exception
      }
    }
  }
}
