/*
 * Shows a centered, full-screen dialog with an artist's avatar, name and price, and lets the user
 * cancel or confirm. onCreate inflates the binding, sizes the window and fills the views from the
 * artist given to the constructor. Tapping subtitleText runs onClickConfirm and then dismisses,
 * while tapping nameText only dismisses.
 */
package app.share

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import app.imageloader.ImageLoader
import app.ui.binding.ProfileHeaderBinding
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import res.Styles

@SuppressLint("SetTextI18n")
class ArtistConfirmDialog(context: Context, private val artist: EmployerStationArtist, private val onClickConfirm: () -> Unit) : AppCompatDialog(context, Styles.MessageDialogTheme) {
    private lateinit var binding: ProfileHeaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        ImageLoader.display(artist.detail.avatar, binding.avatar)
        binding.countText.text = artist.detail.name
        // The price is priceCny followed by the yuan sign, so 120 shows as "120元"; the class-level
        // lint suppression covers this concatenated text.
        binding.dateText.text = "${artist.priceCny}元"
        binding.nameText.setOnClickListener { dismissOnCancel() }
        binding.subtitleText.setOnClickListener { confirmArtist() }
    }

    private fun dismissOnCancel() {
        dismiss()
    }

    private fun confirmArtist() {
        onClickConfirm()
        dismiss()
    }
}
