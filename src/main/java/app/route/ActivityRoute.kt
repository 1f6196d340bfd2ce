/*
 * Abstract base for routes that send ActivityArgs to a named activity and receive PayResultArgs
 * callbacks.
 */
package app.route

import app.callback.ActivityCallbacks
import app.nav.ActivityArgs
import app.nav.ExtraArgContract

abstract class ActivityRoute(className: String) : ExtraArgContract<ActivityArgs, PayResultArgs>(className),
    ActivityCallbacks<PayResultArgs>
