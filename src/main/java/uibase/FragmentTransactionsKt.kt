/*
 * Swaps a fragment into a container of a LoadingBaseActivity in one committed transaction. It can
 * optionally add custom enter, exit and pop animations and record the change on the back stack
 * under a name.
 */
package uibase

import androidx.fragment.app.Fragment
import com.netease.huajia.R

@Deprecated("")
fun LoadingBaseActivity.replaceFragment(
    fragment: Fragment,
    backStackName: String,
    containerId: Int = R.id.fragment_container,
    animate: Boolean,
    isAddToBackStack: Boolean = true
) {
  supportFragmentManager.beginTransaction().run {
    // Returns the same transaction when not animating so the chain continues.
    if (animate) setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit) else this
  }.replace(containerId, fragment).run {
    if (isAddToBackStack) {
      addToBackStack(backStackName)
    } else this
  }.commit()
}
