package ui.activityworks

import app.ui.binding.CardItemBinding
import app.ui.binding.TitleOverlayBinding

// The card's views under the names the campaign's lists give them (`CardItemBinding` names them by their
// place in the card): the artwork's image, the author's avatar and name, the like count and its tap area.
internal val CardItemBinding.work get() = rootPlaceholder
internal val CardItemBinding.avatar get() = corner
internal val CardItemBinding.composeView get() = placeholder
internal val CardItemBinding.titleView get() = title
internal val CardItemBinding.likeLayout get() = cover

// The award group's title.
internal val TitleOverlayBinding.titleView get() = title
