/*
 * Lets the user submit or change an offer on an order. The launcher puts an OrderOfferArgs in the
 * intent extra "_arg". onCreate hands it to OrderOfferViewModel and then builds a Compose scaffold
 * with a title bar, the offer page, a confirm button and a deadline selector dialog. The dialog's
 * visibility flag and selected date live in view model state, which the activity reads and writes.
 * When acceptAndOfferPrice runs its callback, the activity returns RESULT_OK carrying
 * BooleanResult(true) and finishes.
 */
package com.netease.huajia.product_order_detail.ui.overseas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.button2.AppButtonLarge
import app.layout.AppScaffold
import app.order.offer.OrderOfferViewModel
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import orderdetail.overseas.OrderOfferPage
import orderdetail.overseas.OrderOfferSubmitTimeSelectorDialog
import orderdetail2.FooterBinding
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import java.util.Date

class OrderOfferActivity : AlertActivity() {

    /**
     * Parcels its three fields in declaration order. CREATOR must read them back in the same
     * order, or the values are misread.
     */
    data class OfferInfo(
        val priceCents: Long,
        val offerDesc: String?,
        val expectedFinishTimeSecs: Long
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(priceCents)
            dest.writeString(offerDesc)
            dest.writeLong(expectedFinishTimeSecs)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OfferInfo> {
                // offerDesc may come back null because writeString accepts a null description.
                override fun createFromParcel(parcel: Parcel) = OfferInfo(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                )

                override fun newArray(size: Int): Array<OfferInfo?> = arrayOfNulls(size)
            }
        }
    }

    data class OrderOfferArgs(
        val orderId: String,
        val isModifyOffer: Boolean,
        val offerInfo: OfferInfo?
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            // The flag is stored as an int. The reader treats any nonzero value as true.
            dest.writeInt(if (isModifyOffer) 1 else 0)
            // 0 marks a missing offerInfo, 1 precedes its fields
            offerInfo.let { offerInfo ->
                if (offerInfo == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    offerInfo.writeToParcel(dest, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OrderOfferArgs> {
                // The nested OfferInfo fields are read straight after the presence marker, in the
                // same parcel. The readString()!! call throws if orderId was written as null.
                override fun createFromParcel(parcel: Parcel) = OrderOfferArgs(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        OfferInfo.CREATOR.createFromParcel(parcel)
                    }
                )

                override fun newArray(size: Int): Array<OrderOfferArgs?> =
                    arrayOfNulls(size)
            }
        }
    }

    /**
     * A launch contract keyed by this activity's class name, combined with its result callback.
     * Callers send OrderOfferArgs and receive a nullable BooleanResult.
     */
    abstract class OfferActivityBase :
        ExtraArgContract<OrderOfferArgs, BooleanResult>(OrderOfferActivity::class.java.name),
        ActivityResultCallback<BooleanResult?>

    private val viewModel: OrderOfferViewModel by viewModels()

    /**
     * Read on first access, which is viewModel.initArgs in onCreate, so the intent is already
     * available.
     */
    private val args: OrderOfferArgs by lazy {
        readArgs()
    }

    private fun readArgs(): OrderOfferArgs {
        // Throws if the "_arg" extra is missing or holds a different ActivityArgs type.
        return intent!!.getParcelableExtra<ActivityArgs>("_arg")!! as OrderOfferArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the first composition sees a view model already set up from
        // the arguments.
        viewModel.initArgs(args)
        setContent {
            renderRoot()
        }
    }

    @Composable
    private fun renderRoot() {
        AppTheme {
            renderBody()
        }
    }

    @Composable
    private fun renderBody() {
        AppScaffold(
            topBar = {
                renderNavBar()
            }, bottomBar = {
                renderBottomBar()
            }, content = {
                renderContent(it)
            })
        // The dialog takes both values from view model state, so changing them elsewhere shows,
        // hides or updates it.
        val showingTimeChooser = viewModel.screenState.showingTimeSelector.value
        val deadline = viewModel.priceState.offerDate.value
        // Dismissing only clears the visibility flag. Confirming only stores the picked date as
        // the new deadline.
        OrderOfferSubmitTimeSelectorDialog(date = deadline, shouldShow = showingTimeChooser, setShouldShowToFalse = {
            clearSubmitting()
        }, onConfirmClicked = {
            setDeadline(it)
        })
    }

    /**
     * Resets only the time selector's visibility flag. No other screen state changes.
     */
    private fun clearSubmitting() {
        val value = viewModel.screenState.showingTimeSelector
        value.value = false
    }

    private fun setDeadline(date: Date) {
        viewModel.priceState.offerDate.value = date
    }

    @Composable
    private fun renderNavBar() {
        AppCommonTopAppBar(
            title = stringResource(
                if (args.isModifyOffer) {
                    FooterBinding.titleModifyOffer
                } else {
                    FooterBinding.titleOffer
                }
            ), onNavigationClick = {
                finishActivity()
            }
        )
    }

    @Composable
    private fun renderBottomBar() {
        // The padding comes after the background, so the background fills the padded area around
        // the button too.
        val modifier = Modifier
            .background(MaterialTheme.colors.background)
            .padding(12.dp)
        AppButtonLarge(
            text = stringResource(id = FooterBinding.confirmOffer),
            modifier = modifier,
        ) {
            submitOffer()
        }
    }

    private fun finishActivity() {
        this.finish()
    }

    @Composable
    private fun renderContent(paddingValues: PaddingValues) {
        OrderOfferPage(viewModel, Modifier.padding(paddingValues))
    }

    private fun submitOffer() {
        // The activity is passed in for the view model's use. The result is returned only when the
        // view model invokes this lambda.
        viewModel.acceptAndOfferPrice(this) {
            finishWithResult()
        }
    }

    /**
     * The Boolean result is packed into the intent through ActivityNavigator so the contract on
     * the caller's side can parse it.
     */
    private fun finishWithResult() {
        val data = Intent()
        ActivityNavigator.putResult(data, BooleanResult(true))
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
