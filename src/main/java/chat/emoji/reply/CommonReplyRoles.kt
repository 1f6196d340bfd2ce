package chat.emoji.reply

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// The colour and text roles the reply panel reads under names no file holds, pointed at Material's (as
// `app/peltadex/ui/RollRoles`): the secondary text at onSurface, the brand at primary, the body at body2.
internal val Colors.textSecondary: Color get() = onSurface

internal val Colors.brand: Color get() = primary

internal val Typography.body: TextStyle get() = body2
