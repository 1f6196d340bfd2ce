/*
 * Connects the app's login session to ChatSupportManager. It builds launcher intents for the
 * signed-in user and sets up ChatSupportManager once on the main thread. After setup, it pushes
 * every emission of LoginManager.sessionStateFlow into ChatSupportManager as a user update or a
 * clear. The support account is not fetched eagerly: fetchQiYuInfo runs only when
 * ChatSupportManager calls the retrieveAccount lambda, and it turns each network result type into
 * a Result.
 */
package app.chat2

import android.content.Context
import android.content.Intent
import app.coroutine.AppDispatchers
import app.ext2.launchOnIo
import app.feedback2.FeedbackTokenFetcher
import app.network.FailureResult
import app.network.OkResponse
import app.network.StatusCode2
import app.network.StatusResult
import app.repository2.LoginManager
import app.route.QiYuApiProvider.QiYuApi
import app.util2.ActivityHost
import app.util2.AppContext
import com.netease.gapd.qiyukf.BuildConfig
import com.netease.gapd.qiyukf.R
import com.netease.gapd.qiyukf.model.QiYuAccountRetrievalException
import com.netease.gapd.qiyukf.network.QiYuLAccount
import com.netease.gapd.qiyukf.ui.QiYuLauncherActivity
import com.netease.huajia.core.model.user.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

object QiYuAppImpl : QiYuApi {
    private var mainProcess = false

    /**
     * Read and written only inside the Main.immediate block of ensureInit, so the check and the
     * set happen on one thread.
     */
    private var isInitialized = false

    override fun createIntent(context: Context): Intent? {
        // Returns null when there is no session or no user, so callers get no intent while signed
        // out.
        val uid = LoginManager.session?.user?.uid ?: return null
        return QiYuLauncherActivity.createIntent(
            context,
            context.getString(R.string.login_package_name),
            uid,
        )
    }

    override fun launch(launchable: ActivityHost, intent: Intent, requestCode: Int?): Boolean {
        // The incoming intent is only checked here, while the activity is started with a fresh
        // intent from createIntent; false means either the check failed or nobody is signed in.
        if (!ChatSupportManager.handleNotificationIntent(intent)) return false
        val realIntent = createIntent(launchable.getContext2()) ?: return false
        launchable.startActivityForResult2(realIntent, requestCode)
        return true
    }

    override suspend fun initialize(mainProcess: Boolean) {
        this.mainProcess = mainProcess
        ensureInit(mainProcess)
    }

    override fun observeEvents(): StateFlow<Int> {
        return ChatSupportManager.unreadFlow
    }

    // One-time setup, always run on the main thread
    private suspend fun ensureInit(mainProcess: Boolean) {
        // Main.immediate runs the block in place when already on the main thread and dispatches to
        // it otherwise.
        withContext(Dispatchers.Main.immediate) {
            if (isInitialized) return@withContext

            ChatSupportManager.init(
                context = AppContext.getAppContext(),
                appKey = BuildConfig.QIYU_APP_KEY,
                mainProcess = mainProcess,
            )

            // Set before collection starts, so the ensureInit call that updateUser makes from the
            // collector returns at once.
            isInitialized = true

            // A single-thread dispatcher handles session changes one at a time and in emission
            // order.
            launchOnIo(AppDispatchers.singleThreadDispatcher) {
                LoginManager.sessionStateFlow.collect { session ->
                    updateUser(
                        session?.user,
                        session?.sid,
                        mainProcess,
                    )
                }
            }
        }
    }

    suspend fun updateUser(user: User?, sid: String?, mainProcess: Boolean) {
        ensureInit(mainProcess)
        // A null or blank sid is treated like a signed-out session.
        if (user == null || sid.isNullOrBlank()) {
            ChatSupportManager.clearUser()
        } else {
            // The lambda is not called here; the token request happens only when
            // ChatSupportManager invokes retrieveAccount. A null avatar is sent as an empty
            // string.
            ChatSupportManager.updateUser(
                uid = user.uid,
                retrieveAccount = {
                    fetchQiYuInfo(sid)
                },
                name = user.name,
                avatar = user.avatar.orEmpty(),
            )
        }
    }

    private suspend fun fetchQiYuInfo(sid: String): Result<QiYuLAccount> {
        val res = FeedbackTokenFetcher.fetchOnlineServiceToken(sid)
        // An OkResponse without data still fails, carrying StatusCode2.OK.id. A FailureResult has
        // no status code, so its exception gets null.
        return when (res) {
            is OkResponse -> {
                val account = res.data
                if (account != null) {
                    Result.success(account)
                } else {
                    Result.failure(
                        QiYuAccountRetrievalException(
                            StatusCode2.OK.id,
                            res.message,
                        ),
                    )
                }
            }
            is StatusResult -> {
                Result.failure(
                    QiYuAccountRetrievalException(res.statusCode, res.message),
                )
            }
            is FailureResult -> {
                Result.failure(
                    QiYuAccountRetrievalException(null, res.message),
                )
            }
        }
    }
}
