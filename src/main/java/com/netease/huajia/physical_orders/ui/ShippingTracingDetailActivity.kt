/*
 * Shows the shipping tracing screen for one order. A caller builds TracingArgs with the order id
 * and calls start, which hands them to ActivityNavigator. onCreate reads them back from the
 * intent, gives them to the view model, then composes the page with a loading dialog driven by the
 * view model's flag state.
 */
package com.netease.huajia.physical_orders.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.dialog.showLoadingDialog
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.syrotor.ShippingTracingDetailViewModel
import app.theme.AppTheme
import orders.ui.ShippingTracingDetailPage as ShippingTracingDetailScreen

class ShippingTracingDetailActivity : AlertActivity() {

    private val viewModel: ShippingTracingDetailViewModel by viewModels()

    /**
     * Lazy, so the intent is read on first use in onCreate; the !! throws if the intent carries no
     * TracingArgs.
     */
    private val args by lazy { ActivityNavigator.getArgs<TracingArgs>(intent)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called on every onCreate, including recreation after a configuration change, while
        // viewModels() keeps the same view model instance.
        viewModel.initLaunchArgs(args)
        setContent { AppTheme { ShippingTracingDetailScreen({ finish() })
                DialogBlock()
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        showLoadingDialog(viewModel.flagState.isEnabled())
    }

    companion object Launcher {
        fun start(
            context: Context,
            args: TracingArgs,
        ) {
            ActivityNavigator.navigate(
                context,
                ShippingTracingDetailActivity::class.java.name,
                args,
            )
        }
    }

    data class TracingArgs(val orderId: String) : ActivityArgs {
        /**
         * Reads back the single string written by writeToParcel; a null string throws.
         */
        constructor(parcel: Parcel) : this(parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(orderId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TracingArgs> {
            override fun createFromParcel(parcel: Parcel): TracingArgs {
                return TracingArgs(parcel)
            }

            override fun newArray(size: Int): Array<TracingArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
