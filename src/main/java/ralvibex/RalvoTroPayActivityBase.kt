/*
 * Contract that pairs RalvoTroPayArgs input and BooleanResult output with the payment activity
 * named by the string.
 */
package ralvibex

import app.callback.ActivityCallbacks
import app.nav.BooleanResult
import app.nav.ExtraArgContract

abstract class RalvoTroPayActivityBase():
    ExtraArgContract<RalvoTroPayArgs, BooleanResult>(
        "com.netease.huajia.physical_goods.ui.RalvoTroPayActivity"
    ), ActivityCallbacks<BooleanResult>
