package app.route

import e.b_2
import app.nav.ActivityArgs
import app.nav.ExtraArgContract

/**
 * Every subclass returns PayResultArgs regardless of the activity it names.
 */
abstract class ActivityRoute(className: String) : ExtraArgContract<ActivityArgs, PayResultArgs>(className),
    b_2<PayResultArgs>
