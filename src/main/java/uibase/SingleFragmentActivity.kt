package uibase

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.netease.huajia.R

/**
 * A [LoadingBaseActivity] variation that can host only a single fragment on the
 * screen.
 */
abstract class SingleFragmentActivity : LoadingBaseActivity() {
  /**
   * Called on every onCreate.
   */
  abstract fun createFragment(): Fragment

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_single_fragment)
    // Recreation also replaces the fragment with a new instance from createFragment.
    supportFragmentManager.beginTransaction().replace(R.id.fragment_container, createFragment()).commit()
  }
}
