/*
 * Contract that pairs ShippingAddressEditingArgs input and BooleanResult output with the address
 * editing activity named by the string.
 */
package ralvibex

import app.callback.ActivityCallbacks
import app.nav.BooleanResult
import app.nav.ExtraArgContract

abstract class ShippingAddressEditingActivityBase():
    ExtraArgContract<ShippingAddressEditingArgs,BooleanResult>(
        "com.netease.huajia.physical_goods.ui.ShippingAddressEditingActivity"
    ), ActivityCallbacks<BooleanResult>
