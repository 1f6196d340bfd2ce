/*
 * Binds TagSelectorArgs and TagSelectorResults to the tag selector activity's class name.
 */
package app.route

import app.nav.ExtraArgContract
import app.callback.ActivityCallbacks

abstract class TagSelectorActivityBase: ExtraArgContract<TagSelectorArgs, TagSelectorResults>(
    "com.netease.huajia.tag_selector.ui.TagSelectorActivity"
), ActivityCallbacks<TagSelectorResults>
