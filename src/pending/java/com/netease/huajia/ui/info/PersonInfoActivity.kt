/*
 * Opens a user's profile screen by hosting one fragment in a container. `start` packs `accid`,
 * `uid` and a user type into the intent and then calls `finishAnimated` on the caller. `onCreate`
 * reads these values back and chooses a fragment factory by user type.
 */
package com.netease.huajia.ui.info

import android.content.Intent
import android.os.Bundle

import com.netease.huajia.R

import app.ui.base.BaseActivity
import com.netease.huajia.ui.modify.PersonInfoModifyViewModel
import com.netease.huajia.ui.user.friend.UserFragmentsA
import com.netease.huajia.ui.user.team.UserFragmentsB

class PersonInfoActivity : BaseActivity() {
    companion object {
        const val EXTRA_ACCID = "accid"
        const val EXTRA_UID = "uid"
        const val EXTRA_USER_TYPE = "user_type"

        fun start(activity: BaseActivity, userType: Int, accid: String? = null, uid: String? = null) {
            val intent = Intent(activity, PersonInfoActivity::class.java)
            intent.putExtra(EXTRA_ACCID, accid)
            intent.putExtra(EXTRA_UID, uid)
            intent.putExtra(EXTRA_USER_TYPE, userType)
            activity.startActivity(intent)
            activity.finishAnimated()
        }
    }

    /**
     * This is assigned in `onCreate`, so reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var viewModel: PersonInfoModifyViewModel

    override fun finish() {
        super.finish()
        releaseResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info)

        viewModel = obtainViewModel(PersonInfoModifyViewModel::class.java)

        val accid = intent.getStringExtra(EXTRA_ACCID)
        val uid = intent.getStringExtra(EXTRA_UID)
        // If the extra is missing the type defaults to 1. Type 1 uses `friendFactory`, and any
        // other value, such as 2, uses `teamFactory`.
        val userType = intent.getIntExtra(EXTRA_USER_TYPE, 1)

        val fragment =  if (userType == 1) {
            UserFragmentsA.friendFactory.create(accid, uid)
        } else {
            UserFragmentsB.teamFactory.create(accid, uid)
        }
        // The fragment is added to `R.id.container` under the tag `msg_info`.
        addFragment(fragment, "msg_info", R.id.container)
    }
}
