/*
 * Result contract for the auto-delivery settings screen, taking ProductDeliveryArgs and returning
 * ProductDeliveryResult.
 */
package app.route

import app.nav.ExtraArgContract
import app.callback.ActivityCallbacks

abstract class AutoDeliverySettingRoute :
    ExtraArgContract<ProductDeliveryArgs, ProductDeliveryResult>("com.netease.huajia.product_delivery.AutoDeliverySettingActivity"),
    ActivityCallbacks<ProductDeliveryResult>
