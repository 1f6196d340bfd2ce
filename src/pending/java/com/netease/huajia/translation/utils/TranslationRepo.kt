/*
 * Translates IM messages through a retrying entry point that feeds tasks into a CacheLayer. On a
 * miss, the layer hands the task to one of two BatchProcessor loaders, chosen by call scene. Both
 * loaders end in RemoteSource, which uses the one-shot endpoint for a single task and the batch
 * endpoint for several. The disk store, the cache and the loaders are created lazily on first use
 * and then shared as object-level singletons. Every result is matched back to its request by the
 * task id.
 */
package com.netease.huajia.translation.utils

import translation.TranslationRepository
import app.batch.BatchProcessor
import app.batch.CacheLayer
import com.netease.huajia.translation.model.TranslationResult
import app.coroutine.AppDispatchers
import app.config.ext.batchRequestTimeoutMillis
import app.config.ext.batchRequestsPerSecond
import app.config.ext.cacheVersion
import app.config.ext.singleShotRequestsPerSecond
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import i18n.language.LanguageOption
import i18n.language.TranslateMode
import i18n.language.TranslationKey
import app.network.AlertResult
import app.network.OkResponse
import app.network.Requests
import app.repository2.ConfigRepository
import storage.CacheTarget

object TranslationRepo {
    /**
     * The reason may be null, for example when a batch response succeeds but holds no matching
     * entry for a task.
     */
    data class Failure(private val reason: String?) : Exception()

    /**
     * 20 秒内最多尝试 3 次；拿不到结果时抛出最后一次记录的错误（如有），否则返回 null
     */
    @Throws(Failure::class)
    suspend fun translateIMMessage(text: String, targetLanguage: LanguageOption, idForServer: String, msgType: String, callScene: TranslateMode): String? {
        /**
         * Holds the latest failure across attempts so it can be rethrown if no attempt yields a
         * translation.
         */
        var lastError : Throwable? = null

        /**
         * The 20-second limit bounds all three attempts together, not each one. Returning from
         * inside the lambda skips any remaining attempts.
         */
        return withTimeoutOrNull(20_000) {
            repeat(3) {
                // The id joins the target language and the server id with a newline. The same
                // message requested in two languages therefore gets two distinct cache and batch
                // entries.
                val task = Task("${targetLanguage}\n$idForServer", idForServer, text, msgType, targetLanguage, callScene)
                val result2 = Cache.request(task)

                result2.exceptionOrNull()?.let { lastError = it }
                result2.getOrNull()?.let {
                    return@withTimeoutOrNull it.translated
                }
            }
            // Leaving the loop yields null, which the elvis turns into a throw of lastError. If no
            // error was recorded, for example when the timeout hits during the first call, the
            // function returns null.
            null
        } ?: lastError?.let { throw it }
    }

    internal object Impl {
        val useCache = false
        /**
         * Built on the first AUTO request, so the rate setting is read from config once and not
         * refreshed afterwards.
         */
        val batchLoader by lazy { createBatchLoader() }
        val singleLoader by lazy { createSingleLoader() }

        internal object Cache {
            /**
             * Forces the lazy value on every store access. The directory is opened, and old
             * versions are pruned, only the first time.
             */
            fun getDiskCache(i: Lazy<D8.a_2>) = i.value
            private val store by lazy { createStore() }
            private val loader by lazy { createLoader() }
            /**
             * The cache wraps the loader, which wraps the store, so creating the cache builds the
             * whole chain. The disk itself opens only on the first read or write.
             */
            private val cache by lazy { createCache() }

            private fun createStore() = CacheStore(lazy { openDiskCache() })

            private fun createLoader() = CacheLayer.AsyncStore(store)

            private fun createCache() = CacheLayer<Task, Translated>(
                loader, AppDispatchers.background, useCache
            )

            // 按配置的版本号建立缓存目录，并删除其他版本遗留的目录
            private fun openDiskCache(): D8.a_2 {
                // A null config or translator section still reaches cacheVersion, which takes a
                // nullable receiver and supplies the version.
                val version = (ConfigRepository.androidConfig?.translator).cacheVersion()
                val target = CacheTarget.IM
                val thisCacheDir = target.dir.resolve(version.toString())
                // Deletes every sibling directory except the current version's, so changing the
                // version in config discards old translations on the next open. Plain files in the
                // directory are left in place.
                target.dir.listFiles { d ->
                    d != null && d.isDirectory && d != thisCacheDir
                }?.forEach { d -> d?.deleteRecursively() }
                return D8.a_2.h0(
                    thisCacheDir,
                    1,
                    1,
                    target.maxSize
                )
            }

            /**
             * On a miss, the lambda picks the loader by scene: MANUAL goes to the single loader
             * and AUTO to the batch loader.
             */
            suspend fun request(task: Task): Result<Translated> = cache.process(task.id, task) {
                when (it.callScene) {
                    TranslateMode.MANUAL -> singleLoader.call(it)
                    TranslateMode.AUTO -> batchLoader.call(it)
                }
            }
        }

        private object RemoteSource {
            /**
             * An empty list makes no network call. One task uses the single-message endpoint, and
             * two or more use batch translation grouped by language.
             */
            suspend fun callServer(tasks: List<Task>): Map<String, Result<Translated>> = when(tasks.size) {
                0 -> emptyMap()
                1 -> {
                    val task = tasks.single()
                    val one = callServerOneShot(task)
                    mapOf(task.id to one)
                }
                else -> callServerInBatch(tasks)
            }

            private suspend fun callServerInBatch(tasks: List<Task>): Map<String, Result<Translated>> {
                // Tasks are grouped by language because each batch request carries a single
                // target_lang. For example, 5 Japanese and 2 English tasks make two requests,
                // Japanese first, and the results merge into one map keyed by task id.
                return tasks.groupBy { it.targetLanguage }.entries.sortedWith(TaskGroupComparator()).flatMap {
                    callServerInBatch(it.key, it.value).also {
                        // The one-second wait follows every group, including the last, so n
                        // languages add at least n seconds on top of the requests.
                        delay(1000)
                    }.entries
                }.associate { it.key to it.value }
            }

            private suspend fun callServerInBatch(lang: LanguageOption, tasks: List<Task>): Map<String, Result<Translated>> {
                val body = Requests.mapToBodyDropNulls(
                    mapOf(
                        "source_text_list" to tasks.map { task ->
                            mapOf(
                                "im_msg_type" to task.msgType,
                                "source_text" to task.text,
                                "target_id" to task.idForServer
                            )
                        },
                        "target_lang" to lang.id
                    )
                )

                val result = Requests.postJson<TranslationResult.BatchPayload>(
                    endpoint = "/napp/translation/im_batch_translate",
                    body = body,
                    timeoutSeconds = (ConfigRepository.androidConfig?.themeSkin).batchRequestTimeoutMillis()
                )

                // An alert yields its message and no translations. An OK response yields no
                // message and possibly null results, in which case every task below fails with a
                // null reason.
                val (errorMessage, translations) = when (result) {
                    is AlertResult -> result.message to null
                    is OkResponse -> null to result.data?.results
                }

                // Each task takes the first successful entry whose targetId equals its server id.
                // Tasks sharing a server id within one batch get the same entry, and a task with
                // no match fails with errorMessage.
                return tasks.associate { task ->
                    val translated = translations?.firstNotNullOfOrNull { translation ->
                        if (translation.success && translation.targetId == task.idForServer)
                            translation.translate(task.targetLanguage, task.text)
                        else null
                    }
                    val trTask = translated
                        ?.let { Result.success(Translated(it)) }
                        ?: Result.failure(Failure(errorMessage))
                    task.id to trTask
                }
            }

            /**
             * Calls the single-message repository. An OK response with null data, or a null result
             * from translate, becomes a Failure carrying the response message.
             */
            private suspend fun callServerOneShot(task: Task): Result<Translated> = when (val result =
                TranslationRepository.translate(
                    sourceKey = TranslationKey.IM_MESSAGE,
                    sourceText = task.text,
                    targetId = task.idForServer,
                    targetLanguage = task.targetLanguage,
                    callScene = task.callScene,
                    imMsgType = task.msgType
                )
            ) {
                is AlertResult -> Result.failure(Failure(result.message))
                is OkResponse -> {
                    result.data?.translate(task.targetLanguage, task.text)
                        ?.let { Result.success(Translated(it)) } ?: Result.failure(
                        Failure(result.message)
                    )
                }
            }
        }

        /**
         * Both loaders delegate to RemoteSource.callServer. They differ only in their numeric
         * arguments and in the rate limit read from config at creation.
         */
        private fun createSingleLoader(): BatchProcessor<Task, Translated> = BatchProcessor(
            1,
            (ConfigRepository.androidConfig?.translator).singleShotRequestsPerSecond(),
            200L,
            1,
            object : BatchProcessor.BatchRunner<Task, Translated> {
                override suspend fun process(tasks: List<Task>): Map<String, Result<Translated>> {
                    return RemoteSource.callServer(tasks)
                }
            }, AppDispatchers.background, useCache
        )

        private fun createBatchLoader() : BatchProcessor<Task, Translated> = BatchProcessor(
            30,
            (ConfigRepository.androidConfig?.translator).batchRequestsPerSecond(),
            500L,
            1,
            object : BatchProcessor.BatchRunner<Task, Translated> {
                override suspend fun process(tasks: List<Task>): Map<String, Result<Translated>> {
                    return RemoteSource.callServer(tasks)
                }
            }, AppDispatchers.background, useCache
        )

        /**
         * id keys the cache and the result maps. idForServer is the value the server returns as
         * targetId, and it is used to match results to tasks.
         */
        data class Task(
            override val id: String,
            val idForServer: String,
            val text: String,
            val msgType: String,
            val targetLanguage: LanguageOption,
            val callScene: TranslateMode
        ) : BatchProcessor.BatchTask

        data class Translated(
            val translated: String
        )
    }
}
