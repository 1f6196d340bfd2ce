package common

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The accepted-artist list's footer row (written from its caller, `AcceptedArtistAdapter`, which shows no footer): an empty row. */
object ArtistViewHolderFactory {
    fun create(parent: ViewGroup): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(View(parent.context)) {}
}
