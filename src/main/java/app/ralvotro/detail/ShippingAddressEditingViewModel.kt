/*
 * Holds the state of a shipping-address editing screen and sends the edited address to the server.
 * initialize must run first: it stores the launch arguments once and prefills the form from an
 * existing address. loadShippingAreas fetches the full area tree, keeps it in areas, and narrows a
 * copy down to the saved province, city and district in form.payload. saveShippingInfo validates
 * the form, shows the submit state, picks one of three API calls from the launch arguments and
 * hides the submit state when done. Fields the UI reads are Compose state, so writing them
 * triggers recomposition.
 */
package app.ralvotro.detail

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.physical.api.SyroTorApi
import com.netease.huajia.physical_goods.model.AreasPayload
import common.CommonStrings
import kotlinx.coroutines.launch
import ralvibex.ShippingAddressEditingArgs
import physical_goods_res.ShippingAddressStrings

class ShippingAddressEditingViewModel : ViewModel() {
    /**
     * Set only by initialize; reading it before initialize has run throws
     * UninitializedPropertyAccessException, and hasShippingAddress, preselectAreas and
     * saveShippingInfo all read it.
     */
    lateinit var launchArgs: ShippingAddressEditingArgs

    var loadState by mutableStateOf(LoadState.LOADING)
    var errorMessage by mutableStateOf("")

    val form = AddressFormState()
    val submitState = SubmitState()
    var areas: AreasPayload? by mutableStateOf(null)
        private set

    fun initialize(launchArgs: ShippingAddressEditingArgs) {
        // Only the first call takes effect, so later calls neither replace the arguments nor
        // overwrite fields the user has already edited.
        if (!this::launchArgs.isInitialized) {
            this.launchArgs = launchArgs
            launchArgs.shippingAddressToModify?.let {
                form.apply {
                    receiverName = it.receiverName
                    mobile = it.mobile
                    address = it.address
                }
            }
        }
    }

    fun hasShippingAddress() = launchArgs.shippingAddressToModify != null

    /**
     * On success the payload is stored and preselected before loadState becomes LOADED, so the UI
     * sees prefilled areas together with the loaded state; an AlertResult gives a retriable error
     * with its message; any other result leaves loadState unchanged.
     */
    suspend fun loadShippingAreas() {
        when (val result = SyroTorApi.getDeliveryAreas()) {
            is OkResponse -> {
                // Assumes a successful response always carries data; a null here throws
                // NullPointerException.
                val payload = result.data!!
                this.areas = payload
                preselectAreas(payload)
                loadState = LoadState.LOADED
            }

            is AlertResult -> {
                loadState = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage = result.message
            }
        }
    }

    private fun preselectAreas(fullAreas: AreasPayload) {
        // If any level is not found the method returns early and form.payload stays null, so
        // validation reports the area as not selected until the user picks one.
        val shippingAddress = launchArgs.shippingAddressToModify ?: return
        val province = fullAreas.provinces.find { it.code == shippingAddress.provinceCode } ?: return
        val city = province.cities.find { it.code == shippingAddress.cityCode } ?: return
        val district = city.districts.find { it.code == shippingAddress.districtCode } ?: return
        // Builds a single-path tree, one province holding one city holding one district, because
        // the form's province, city and district getters each read only the first element of their
        // level.
        form.payload = AreasPayload(
            provinces = listOf(
                province.copy(
                    cities = listOf(
                        city.copy(districts = listOf(district)),
                    )
                )
            )
        )
    }

    fun saveShippingInfo(context: Context) {
        // Passing true shows a toast for the first invalid field; a null result stops the save
        // before any network call.
        val addressToSubmit = form.validateAndBuild(context, true) ?: return
        setSubmitting(true)
        viewModelScope.launch {
            val associatedOrderId = launchArgs.associatedOrderId
            val addressToModify = launchArgs.shippingAddressToModify
            // Branch order matters: an associated order id wins even when an address to modify is
            // also given, and a new address is added only when both are null.
            val result = when {
                associatedOrderId != null -> SyroTorApi.updateOrderShippingAddress(associatedOrderId, addressToSubmit)
                addressToModify != null -> SyroTorApi.addManagedAddress(addressToModify.idInAddressManagement ?: "", addressToSubmit)
                else -> SyroTorApi.addShippingAddress(addressToSubmit)
            }
            when (result) {
                is ApiResponse2 -> {
                    showToast(context, context.getString(CommonStrings.saveSucceeded))
                    // Set to true only after a successful save; a failure leaves it unchanged.
                    form.showToast = true
                }

                is FailureResult -> showToast(context, result.message)
            }
            // Runs after either branch, so the submit state is hidden after success and after
            // failure.
            setSubmitting(false)
        }
    }

    private fun setSubmitting(shouldShow: Boolean) {
        submitState.isVisible = shouldShow
    }

    class AddressFormState {
        val nameMaxLength = 10
        val mobileLength = 11
        val addressMaxLength = 100
        var showToast by mutableStateOf(false)
        var receiverName: String? by mutableStateOf(null)
        var mobile: String? by mutableStateOf(null)
        var address: String? by mutableStateOf(null)

        var payload: AreasPayload? by mutableStateOf(null)
        /**
         * Derived on each read from payload, so replacing payload changes province, city and
         * district together.
         */
        val province: AreasPayload.Province?
            get() = payload?.provinces?.firstOrNull()
        val city: AreasPayload.City?
            get() = province?.cities?.firstOrNull()
        val district: AreasPayload.District?
            get() = city?.districts?.firstOrNull()

        /**
         * Checks name, mobile, area and address in that order and stops at the first failure, so
         * at most one toast appears; a blank value is null, empty or whitespace only.
         */
        fun validateAndBuild(context: Context, toastWhenFormFieldInvalid: Boolean): ShippingAddressToSubmit? {
            val callToastIfNeeded = { message: String ->
                if (toastWhenFormFieldInvalid) {
                    showToast(context, message)
                }
            }
            // Local copies allow smart casts to non-null after the checks, which the delegated
            // properties themselves do not allow.
            val receiverName = receiverName
            if (receiverName.isNullOrBlank()) {
                callToastIfNeeded(context.getString(ShippingAddressStrings.receiverNameEmpty))
                return null
            }
            val mobile = mobile
            if (mobile.isNullOrBlank()) {
                callToastIfNeeded(context.getString(ShippingAddressStrings.mobileEmpty))
                return null
            }
            val province = province
            val city = city
            val district = district
            if (province == null || city == null || district == null) {
                callToastIfNeeded(context.getString(ShippingAddressStrings.areaNotSelected))
                return null
            }
            val address = address
            if (address.isNullOrBlank()) {
                callToastIfNeeded(context.getString(ShippingAddressStrings.addressEmpty))
                return null
            }
            return ShippingAddressToSubmit(
                receiverName = receiverName,
                mobile = mobile,
                provinceCode = province.code,
                cityCode = city.code,
                districtCode = district.code,
                provinceName = province.name,
                cityName = city.name,
                districtName = district.name,
                address = address
            )
        }
    }

    /**
     * Two Compose state flags behind public properties; isVisible is what setSubmitting drives
     * during a save.
     */
    class SubmitState {
        private var _visible by mutableStateOf(false)
        private var _saving by mutableStateOf(false)

        var isVisible: Boolean
            get() = _visible
            set(value) {
                _visible = value
            }
        var isSaving: Boolean
            get() = _saving
            set(value) {
                _saving = value
            }
    }
}
