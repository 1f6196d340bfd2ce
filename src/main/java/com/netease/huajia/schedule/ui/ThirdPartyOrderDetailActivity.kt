/*
 * Shows one third-party order and reports to its caller whether the order was deleted. The
 * caller's order id arrives as parcelable launch arguments and is handed to the view model in
 * onCreate. The Compose page then renders, and a composable collects view model events through
 * EventCollector. Those events can open the editing screen, and a successful edit triggers a
 * reload. When the view model's deleting flag turns true, the activity sets a deletion result and
 * finishes.
 */
package com.netease.huajia.schedule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.schedule.ui.ThirdPartyOrderDetailPage
import app.theme.AppTheme
import buyer.schedule.ThirdPartyOrderDetailViewModel
import kotlinx.coroutines.launch

class ThirdPartyOrderDetailActivity : AlertActivity() {

    private val viewModel by viewModels<ThirdPartyOrderDetailViewModel>()

    /**
     * The parcel holds a single string, the order id, which createFromParcel reads back in the
     * same position.
     */
    data class LaunchArgs(val orderId: String) : ActivityArgs {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.orderId)
        }

        companion object {
            @JvmField
            val CREATOR = object :
                android.os.Parcelable.Creator<LaunchArgs> {
                override fun createFromParcel(parcel: Parcel): LaunchArgs {
                    return LaunchArgs(
                        parcel.readString()!!,
                    )
                }

                override fun newArray(size: Int): Array<LaunchArgs?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Read lazily, on first use in onCreate, so the intent is available; the assertion throws if
     * the intent carries no LaunchArgs.
     */
    private val args: LaunchArgs by lazy { ActivityNavigator.getArgs<LaunchArgs>(intent)!! }

    /**
     * The caller gets the order id together with isDeleted; this activity only ever sends
     * isDeleted = true.
     */
    data class LaunchResults(private val orderId: String, val isDeleted: Boolean) :
        ActivityResult {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            // The boolean travels as an int: true is written as 1, and any non-zero value reads
            // back as true.
            dest.writeInt(if (isDeleted) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LaunchResults> {
                override fun createFromParcel(parcel: Parcel): LaunchResults {
                    return LaunchResults(
                        parcel.readString()!!,
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<LaunchResults?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Callers subclass this to supply onActivityResult, so one object serves as both the contract
     * and its callback.
     */
    abstract class LaunchContract :
        ExtraArgContract<LaunchArgs, LaunchResults>(
            ThirdPartyOrderDetailActivity::class.java.name
        ),
        ActivityResultCallback<LaunchResults?>

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var orderEditingLauncher: ActivityResultLauncher<ThirdPartyOrderEditingActivity.LaunchArgs>
    /**
     * The same object is passed as both the contract and the callback in
     * registerForActivityResult.
     */
    private val orderEditingContract by lazy {
        object : ThirdPartyOrderEditingActivity.LaunchContract() {
            override fun onActivityResult(result: ThirdPartyOrderEditingActivity.LaunchResults?) {
                // Reload the order after a successful edit
                if (result?.submitSuccessful == true) {
                    coroutineScope.launch {
                        viewModel.loadData(false)
                    }
                }
            }
        }
    }

    @Composable
    private fun EventBlock() {
        // The Unit key starts collection once, and it is cancelled when this composable leaves the
        // composition.
        LaunchedEffect(Unit) {
            viewModel.events.collect(EventCollector(this@ThirdPartyOrderDetailActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen before the activity is started, and it also makes the
        // launcher ready before events can arrive.
        orderEditingLauncher = registerForActivityResult(orderEditingContract, orderEditingContract)
        // The id is set before setContent, so the page composes for the right order.
        viewModel.setOrderId(args.orderId)
        setContent {
            AppTheme {
                ThirdPartyOrderDetailPage(
                    onBackClicked = { finish() })
                EventBlock()
                // Once the order is deleted, report it to the caller and close
                LaunchedEffect(viewModel.uiState.deleting) {
                    if (viewModel.uiState.deleting) {
                        setResult(
                            Activity.RESULT_OK,
                            Intent().apply {
                                ActivityNavigator.putResult(
                                    this, LaunchResults(
                                        args.orderId,
                                        true
                                    )
                                )
                            })
                        // The result is set first so that the caller receives it when this
                        // activity closes.
                        finish()
                    }
                }
            }
        }
    }

}
