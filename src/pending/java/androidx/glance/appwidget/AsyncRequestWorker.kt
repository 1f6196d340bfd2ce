package androidx.glance.appwidget

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import androidx.core.os.bundleOf
import androidx.glance.appwidget.action.ActionCallbackBroadcastReceiver
import androidx.glance.appwidget.action.d_2
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.coroutineScope
import proto.ActionRequest

/**
 * A worker that runs the [ActionRequest] stored under "request" in its input data.
 */
internal class AsyncRequestWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override val coroutineContext = Dispatchers.c()

    /**
     * Parsed once when the worker is built; a missing "request" entry gives null bytes here, so
     * every request must go through enqueue.
     */
    private val request = ActionRequest.parseFrom(params.inputData.getByteArray("request"))

    /**
     * Only the first matching field is handled, checked in this order; a request with none of them
     * set does nothing and still succeeds.
     */
    override suspend fun doWork(): Result =
        coroutineScope {
            if (request.hasUpdate()) {
                val update = request.update
                val callback = loadCallback(update.className)
                    ?: return@coroutineScope Result.success()
                callback.h(
                    this,
                    applicationContext,
                    update.ids.toIntArray(),
                )
            } else if (request.hasBroadcast()) {
                val broadcast = request.broadcast
                val callback = loadCallback(broadcast.className)
                    ?: return@coroutineScope Result.success()
                callback.e(
                    this,
                    applicationContext,
                    broadcast.ids.toIntArray(),
                )
            } else if (request.hasRunCallback()) {
                val runCallback = request.runCallback
                val callback = loadCallback(runCallback.className)
                    ?: return@coroutineScope Result.success()
                callback.f(
                    this,
                    applicationContext,
                    runCallback.id,
                    runCallback.name,
                )
            } else if (request.hasAction()) {
                val action = request.action
                d_2.c.a(
                    applicationContext,
                    action.name,
                    n2.d_2(action.ids),
                    parametersFromBytes(action.parameters.toByteArray()),
                )
            } else if (request.hasRefresh()) {
                g_2(applicationContext).f()
            } else if (request.hasLoad()) {
                val load = request.load
                val callback = loadCallback(load.className)
                    ?: return@coroutineScope Result.success()
                callback.g(this, applicationContext, load.id, bundleFromBytes(load.parameters.toByteArray()))
            }
            Result.success()
        }

    /**
     * Helpers to enqueue [AsyncRequestWorker] and to serialize its inputs.
     */
    companion object {
        /**
         * Creates action parameters from a [Bundle] serialized as a [ByteArray].
         */
        fun parametersFromBytes(bytes: ByteArray): m2.d_2 =
            ActionCallbackBroadcastReceiver.a.b(bundleFromBytes(bytes))

        /**
         * Creates a bundle from [ByteArray], the output of [bundleToBytes].
         */
        fun bundleFromBytes(bytes: ByteArray): Bundle {
            val parcel = Parcel.obtain()
            // The bytes must come from bundleToBytes; unmarshall leaves the position at the end,
            // so it is reset to 0 before reading.
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            val output = Bundle.CREATOR.createFromParcel(parcel)
            // Recycled only after createFromParcel has read everything it needs; if that call
            // throws, the parcel is not recycled.
            parcel.recycle()
            return output
        }

        /**
         * Instantiates [className] through its no-argument constructor.
         *
         * @return The instance, or null if it is not an [h_2].
         */
        private fun loadCallback(className: String): h_2? {
            // Needs a no-argument constructor; a missing class or constructor throws here instead
            // of returning null.
            val clazz = Class.forName(className)
            val ctor = clazz.getDeclaredConstructor()
            val instance = ctor.newInstance()
            return instance as? h_2
        }

        /**
         * Enqueues a unique one-time work request delayed by ten years, kept if one is
         * already enqueued.
         */
        private fun enqueueRefreshWork(workManager: WorkManager) {
            // The ten-year delay keeps this request pending rather than letting it run; it only
            // has to exist, and KEEP leaves an already pending one untouched.
            val workRequest =
                OneTimeWorkRequest.Builder(
                    AsyncRequestWorker::class.java,
                )
                    .setInitialDelay(10 * 365L, TimeUnit.DAYS)
                    .setConstraints(
                        Constraints.Builder()
                            .b(true)
                            .build(),
                    )
                    .build()
            workManager.enqueueUniqueWork(
                "updateRequestWorkerKeepEnabled",
                ExistingWorkPolicy.KEEP,
                workRequest,
            )
        }

        /**
         * Enqueues a one-time work request carrying [request], then the delayed unique request.
         */
        fun enqueue(context: Context, request: ActionRequest) {
            val workManager = WorkManager.getInstance(context)
            val workRequest =
                OneTimeWorkRequest.Builder(
                    AsyncRequestWorker::class.java,
                )
                    .setInputData(
                        Data.Builder()
                            .putByteArray("request", request.toByteArray())
                            .build(),
                    )
                    .build()
            workManager.enqueue(workRequest)
            // Enqueued after the real request on every call, so a pending unique request is in
            // place whenever there is work; with KEEP, repeated calls add no further copies.
            enqueueRefreshWork(workManager)
        }

        /**
         * Creates a [ByteArray] from a [Bundle]. The bundle can be recreated using
         * [bundleFromBytes].
         *
         * @return A byte array representing the bundle, suitable for [bundleFromBytes]
         */
        fun Bundle.bundleToBytes(): ByteArray {
            val parcel = Parcel.obtain()
            // Written with flags 0, and bundleFromBytes reads it back with Bundle.CREATOR, so both
            // sides must stay in the Parcel format of the same platform.
            writeToParcel(parcel, 0)
            val output = parcel.marshall()
            parcel.recycle()
            return output
        }

        /**
         * Creates a [ByteArray] from action parameters: their entries go into a nested [Bundle]
         * under "ActionCallbackBroadcastReceiver:parameters", which is then serialized.
         */
        fun m2.d_2.parametersToBytes(): ByteArray {
            val actionParameters = a()
            // The inner bundle sits under the key that parametersFromBytes hands to
            // ActionCallbackBroadcastReceiver.a.b, so the two must keep the same name.
            val actionParamBundle = bundleOf(
                "ActionCallbackBroadcastReceiver:parameters" to actionParameters.entries
                    .map { it.key.a() to it.value }
                    .toTypedArray()
                    .let { bundleOf(*it) },
            )
            return actionParamBundle.bundleToBytes()
        }
    }
}
