/*
 * Provides one QiYuApi implementation, loaded by class name through ApiRouter on the first
 * getQiYuApi call and reused for every later call.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.route.api.ApiRouter
import app.util2.ActivityHost
import kotlinx.coroutines.flow.StateFlow

object QiYuApiProvider {

    interface QiYuApi : ApiRouter.RouteService {
        /**
         * @param isMainProcess 是否是主进程
         */
        suspend fun initialize(isMainProcess: Boolean)
        fun observeEvents(): StateFlow<Int?>

        /**
         * 创建七鱼客服Intent
         */
        fun createIntent(context: Context): Intent?

        fun launch(launchable: ActivityHost, intent: Intent, requestCode: Int?): Boolean
    }

    private fun createQiYuApi(): QiYuApi {
        // The cast throws if the loaded object is not a QiYuApi.
        return ApiRouter.loadImpl("com.netease.gapd.qiyukf.QiYuApiGetter") as QiYuApi
    }

    /**
     * LazyThreadSafetyMode.NONE adds no locking, so first calls from two threads at once may each
     * run createQiYuApi.
     */
    private val qiYuApiLazy: Lazy<QiYuApi> = lazy(mode = LazyThreadSafetyMode.NONE) { createQiYuApi() }

    fun getQiYuApi(): QiYuApi = qiYuApiLazy.value
}
