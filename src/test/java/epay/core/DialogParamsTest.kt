/*
 * Checks that DialogParams built with a callback passes a response given to notifyResponse on to
 * that callback's onUnhandledFail. The callback records each response it receives, and success
 * does nothing.
 */
package epay.core

import androidx.fragment.app.FragmentActivity
import com.netease.epay.sdk.base.network.AbsNetCallback
import com.netease.epay.sdk.base.network.NewBaseResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The response a suggested action hands back reaches the request's callback. */
@RunWith(RobolectricTestRunner::class)
class DialogParamsTest {

    @Test
    fun aNotifiedResponseReachesTheCallback() {
        val told = mutableListOf<NewBaseResponse<*>>()
        val callback = object : AbsNetCallback<Any>() {
            override fun success(activity: FragmentActivity?, result: Any?) = Unit
            override fun onUnhandledFail(outerFragment: FragmentActivity?, resp: NewBaseResponse<*>) {
                told += resp
            }
        }
        val params = DialogParams.DialogParamsBuilder().setCallback(callback).build()
        val response = NewBaseResponse<Any>("060001", "请稍后再试")

        params.notifyResponse(response)

        // Comparing against a one-element list catches both a missing delivery and a duplicate
        // one.
        assertEquals(listOf(response), told)
    }
}
