package app.calroria

import androidx.compose.material.Colors
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

// The colour roles the chat's message scaffolds read under names no file holds, pointed at Material's as the
// build's other roles files do (`collection/ui/CollectedRoles`): text at onSurface, a card's ground at surface, an
// accent at primary.
internal fun Colors.i(): Color = onSurface

internal fun Colors.n(): Color = surface

internal fun Colors.j(): Color = primary

internal fun Colors.l(): Color = onSurface

internal fun ColorScheme.i(): Color = onSurface

internal val ColorScheme.i: Color get() = onSurface

internal val ColorScheme.n: Color get() = surface
