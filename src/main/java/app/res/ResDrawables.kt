package app.res

import com.netease.huajia.R

/** The award groups' title backgrounds (`ui/activityawards/ActivityAwardsAdapter`): placeholders, one colour each. */
object ResDrawables {
    val awardTitleFirst: Int = R.drawable.activities_award_first
    val awardTitleSecond: Int = R.drawable.activities_award_second
    val awardTitleThird: Int = R.drawable.activities_award_third
    val awardTitleOther: Int = R.drawable.activities_award_other
}
