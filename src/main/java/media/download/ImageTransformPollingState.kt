/*
 * Uploads images for transformation and then polls the service in a coroutine until a callback
 * reports that all are done or a configured time limit runs out. startTransformImage does the
 * upload and starts polling when any image is still converting. Each poll queries the params still
 * pending, merges the reply into a running snapshot and passes it to onTransformStatusUpdated,
 * whose return value ends polling. The mutex guards the pending list against polling jobs that
 * replace each other.
 */
package media.download

import android.content.Context
import com.netease.huajia.media_manager.model.ImageConversion
import com.netease.huajia.media_manager.model.ImageTransformApiParams
import config.CommissionStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.media2.isSameConversion
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.ConfigRepository
import app.common.showToast

class ImageTransformPollingState(
    private val scope: CoroutineScope,
    val onTransformStatusUpdated: (suspend (List<ImageConversion>) -> Boolean)?,
) {

    private var mutex = Mutex()

    private val pendingParams = mutableListOf<ImageTransformApiParams>()

    var pollingJob: Job? = null

    /**
     * Kept across polling jobs and reset only by startTransformImage, so a job restarted directly
     * waits the regular interval before its first poll.
     */
    private var pollCount = 0

    // Calls onCallback after each interval until it returns true or the configured maximum duration is reached.
    private suspend fun pollingHandle(onCallback: suspend () -> Boolean) {
        val config = ConfigRepository.androidConfig?.imageTransformConfig
        var elapsed = 0L
        // Elapsed time counts only the delays, not the time spent in onCallback. With max 10000,
        // first 1000 and interval 2000, polls happen at 1000, 3000, 5000, 7000, 9000 and 11000,
        // which is six calls.
        while (elapsed < CommissionStateHolder.pollingDurationMaxMs(config)) {
            val interval = if (pollCount == 0) {
                CommissionStateHolder.firstPollingIntervalMs(config)
            } else {
                CommissionStateHolder.pollingIntervalMs(config)
            }
            delay(interval)
            val shouldStop = onCallback()
            elapsed += interval
            if (shouldStop) return
            pollCount++
        }
    }

    private suspend fun queryTransformProgress(apiParamsList: List<ImageTransformApiParams>): List<ImageConversion>? {
        if (apiParamsList.isEmpty()) return null
        return when (val result = ImageTransformApi.queryProgress(apiParamsList)) {
            is OkResponse -> result.data!!.statusList.map { it.publicImage }
            is AlertResult -> null
        }
    }

    suspend fun startTransformImage(context: Context, imageParamsList: List<ImageTransformApiParams>): List<ImageConversion> {
        val statusList = when (val result = ImageTransformApi.uploadImages(imageParamsList)) {
            is OkResponse -> result.data!!.statusList
            is AlertResult -> {
                context.showToast(result.message)
                return emptyList()
            }
        }
        pollCount = 0
        val imageTransformStatusList = statusList.map { it.publicImage }
        // A null converting flag counts as not converting, so polling starts only for an explicit
        // true.
        if (imageTransformStatusList.any { it.newImage.converting == true }) {
            asyncPollingToUpdateImagesStatus(imageParamsList)
        }
        // The upload result is always reported once, and the returned completion flag is ignored
        // here.
        onTransformStatusUpdated?.invoke(imageTransformStatusList)
        return imageTransformStatusList
    }

    fun asyncPollingToUpdateImagesStatus(apiParamsList: List<ImageTransformApiParams>?) {
        // The new job merges its params into pendingParams, so images queued by the cancelled job
        // are still polled. A null list adds nothing, and equal params are not added twice.
        pollingJob?.cancel()
        pollingJob = scope.launch {
            mutex.withLock {
                apiParamsList?.forEach {
                    if (it !in pendingParams) pendingParams.add(it)
                }
            }
            val lastStatusList = mutableListOf<ImageConversion>()
            pollingHandle {
                matchConversions(lastStatusList)
            }
            // This runs only when polling returns normally. A job cancelled during delay never
            // reaches it.
            pollingJob = null
        }
    }

    private suspend fun matchConversions(lastStatusList: MutableList<ImageConversion>): Boolean {
        val statusList = queryTransformProgress(pendingParams)
        // The snapshot is seeded from the first successful reply only. After that, entries are
        // only updated and never added.
        if (lastStatusList.isEmpty() && statusList != null) {
            lastStatusList.addAll(statusList)
        }
        mutex.withLock {
            // Params leave the queue once the reply shows their file has finished converting. A
            // failed query removes nothing.
            pendingParams.removeAll { params ->
                statusList.matchesParams(params)
            }
        }

        // Entries missing from the latest reply keep their previous value. For a snapshot {A, B}
        // and a reply {A'}, the result is {A', B}.
        val result = lastStatusList.map { last -> statusList?.find { last.isSameConversion(it) } ?: last }
        lastStatusList.clear()
        lastStatusList.addAll(result)
        // This stays empty until a query succeeds, so polling continues without calling the
        // callback.
        if (result.isEmpty()) return false
        // With no callback, polling never stops early and runs until the time limit.
        val allCompleted = onTransformStatusUpdated?.invoke(result) ?: false
        if (allCompleted) {
            pollingJob = null
        }
        return allCompleted
    }

    private fun List<ImageConversion>?.matchesParams(params: ImageTransformApiParams): Boolean {
        return this?.any { it.newImage.converting == false && it.originalFileId == params.id } ?: false
    }
}
