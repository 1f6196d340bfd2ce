/*
 * Collects the launch arguments, results, activity bindings and Intent helpers for the
 * character-card screens, each addressed by a fully qualified class-name string rather than a
 * class reference. Arguments and results travel as Parcelables, some through Parcelize and two
 * through hand-written writeToParcel and CREATOR pairs. The abstract bindings tie a screen's class
 * name to its argument and result types, and the Intent helpers and open functions build or start
 * some of the same screens directly. A class name repeated in a binding and a helper must stay
 * identical in both places, because nothing checks it at compile time.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2 as Identifiable
import app.nav.ExtraArgContract as ActivityBinding
import app.nav.ActivityArgs as ExtraArg
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BooleanResult
import app.nav.StringArg
import app.nav.UnitArg
import app.callback.ActivityCallbacks
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.character_card_base.model.CharacterCardDetail
import kotlinx.parcelize.Parcelize

object CharacterCardNavigator {

    /**
     * The id string, not the enum name, is what Identifiable exposes, and the two can differ:
     * TARGETED_PROJECT_EDIT has the id "target_project_edit".
     */
    enum class CharacterCardScene(override val id: String) : Identifiable<String> {
        NORMAL_PROJECT_EDIT("normal_project_edit"),
        TARGETED_PROJECT_EDIT("target_project_edit"),
        CHARACTER_ALBUM_DETAIL("character_album_detail"),
        COMMUNITY_POST_EDIT("community_post_edit")
    }

    /**
     * Arguments for the picker screen, typed by CharacterCardPickerActivityBinding; the scene, the
     * cards already chosen and selectableCountMax are all carried in the Intent.
     */
    @Parcelize
    data class CharacterCardPickerArgs(
        val scene: CharacterCardScene,
        val selectedCharacterCard: List<CharacterCard>,
        val selectableCountMax: Int
    ) : ExtraArg

    @Parcelize
    data class CharacterCardPickerResult(
        val selectedCharacterCard: List<CharacterCard>
    ) : ActivityResult

    /**
     * Result of the detail screen, made Parcelable by hand rather than through Parcelize; the card
     * id is always present, but the detail may be null.
     */
    data class CharacterDetailResult(
        val characterCardId: String,
        val characterCardDetail: CharacterCardDetail?
    ) : ActivityResult {
        /**
         * The write order here must match the reads in CREATOR.createFromParcel: the id string
         * first, then the detail Parcelable, which may be written as null.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(characterCardId)
            out.writeParcelable(characterCardDetail, flags)
        }

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean =
            if (other !is CharacterDetailResult) false
            else if (this.characterCardId == other.characterCardId &&
                this.characterCardDetail == other.characterCardDetail) true
            else false

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CharacterDetailResult> =
                object : Parcelable.Creator<CharacterDetailResult> {
                    // Reads fields back in write order. The !! throws if the id slot holds null,
                    // and the detail is resolved with this class's class loader so that
                    // CharacterCardDetail can be found.
                    override fun createFromParcel(parcel: Parcel): CharacterDetailResult =
                        CharacterDetailResult(
                            parcel.readString()!!,
                            parcel.readParcelable<CharacterCardDetail>(
                                CharacterDetailResult::class.java.classLoader
                            )
                        )

                    override fun newArray(size: Int): Array<CharacterDetailResult?> = arrayOfNulls(size)
                }
        }
    }

    @Parcelize
    data class CharacterCardAlbumManagementArgs(
        val characterCardId: String
    ) : ExtraArg

    /**
     * Binding for the sort screen: no argument goes in, and a BooleanResult comes out.
     */
    abstract class CharacterCardSortActivityBinding : ActivityBinding<UnitArg, BooleanResult>(
        className = "com.netease.huajia.character_card.ui.CharacterCardSortActivity"
    ), ActivityCallbacks<BooleanResult>

    /**
     * Arguments for the publish screen; a null detail, which is the default, is what publishIntent
     * sends.
     */
    data class CharacterCardDetailArgs(
        val characterCardDetail: CharacterCardDetail? = null
    ) : ExtraArg {
        /**
         * Only the detail is written, possibly as null, and createFromParcel below reads it back
         * the same way.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(characterCardDetail, flags)
        }

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (other !is CharacterCardDetailArgs) return false
            return this.characterCardDetail == other.characterCardDetail
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CharacterCardDetailArgs> =
                object : Parcelable.Creator<CharacterCardDetailArgs> {
                    override fun createFromParcel(parcel: Parcel): CharacterCardDetailArgs =
                        CharacterCardDetailArgs(
                            parcel.readParcelable<CharacterCardDetail>(
                                CharacterCardDetailArgs::class.java.classLoader
                            )
                        )

                    override fun newArray(size: Int): Array<CharacterCardDetailArgs?> = arrayOfNulls(size)
                }
        }
    }

    abstract class CharacterCardPublishActivityBinding : ActivityBinding<CharacterCardDetailArgs, BooleanResult> (
        className = "com.netease.huajia.character_card.ui.CharacterCardPublishActivity"
    ), ActivityCallbacks<BooleanResult>

    /**
     * The detail screen takes the card id as a StringArg, matching detailIntent, and returns a
     * CharacterDetailResult.
     */
    abstract class CharacterCardDetailActivityBinding : ActivityBinding<StringArg, CharacterDetailResult>(
        className = "com.netease.huajia.character_card.ui.CharacterCardDetailActivity"
    ), ActivityCallbacks<CharacterDetailResult>

    abstract class CharacterCardPickerActivityBinding : ActivityBinding<CharacterCardPickerArgs, CharacterCardPickerResult>(
        className = "com.netease.huajia.character_card.ui.CharacterCardPickerActivity"
    ), ActivityCallbacks<CharacterCardPickerResult>

    /**
     * Uses the default CharacterCardDetailArgs, so the publish screen receives a null detail.
     */
    fun publishIntent(context: Context): Intent {
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.character_card.ui.CharacterCardPublishActivity",
            args = CharacterCardDetailArgs()
        )
    }

    fun detailIntent(context: Context, characterCardId: String): Intent {
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.character_card.ui.CharacterCardDetailActivity",
            args = StringArg(characterCardId)
        )
    }

    /**
     * The cards screen has no binding in this object and takes no arguments, hence UnitArg.
     */
    fun cardsIntent(context: Context): Intent {
        val cardsActivityClass = "com.netease.huajia.character_card.ui.CharacterCardsActivity"
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = cardsActivityClass,
            args = UnitArg
        )
    }

    /**
     * Builds the Intent through detailIntent and passes it to ActivityNavigator.startActivity, so
     * the id reaches the screen the same way on both paths.
     */
    fun openDetail(context: Context, characterCardId: String) {
        ActivityNavigator.startActivity(context, detailIntent(context, characterCardId))
    }

    /**
     * Same pattern as openDetail, built on cardsIntent.
     */
    fun openCards(context: Context) {
        ActivityNavigator.startActivity(context, cardsIntent(context))
    }
}
