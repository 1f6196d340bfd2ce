/*
 * Holds composable lambdas as singletons. The first two draw nothing, and the third shows
 * AuthScaffold for a failed artist verification with no-op clicks and empty content.
 */
package auth.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.status2.CreatorType
import app.status2.VerificationStatus

internal object ComposableSingletonsAuthScaffold {
  val `lambda-1`: @Composable () -> Unit = {
  }

  val `lambda-2`: @Composable () -> Unit = {
  }

  /**
   * This reads lambda-4 only when invoked, after the object is initialized.
   */
  private val `lambda-3`: @Composable () -> Unit = {
    AuthScaffold(
      type = CreatorType.ARTIST,
      onPrimaryClick = {
      }
      ,
      onSecondaryClick = {
      }
      ,
      status = VerificationStatus.FAILED,
      content = `lambda-4`,
    )
  }

  private val `lambda-4`: @Composable BoxScope.(LazyListState) -> Unit = {
  }
}
