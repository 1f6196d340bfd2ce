/*
 * Declares the face-auth screen contract, which takes UserInfo, returns FaceAuthResult and
 * receives callbacks.
 */
package app.route

import app.callback.ActivityCallbacks
import app.nav.ExtraArgContract

abstract class FaceAuthActivityBase: ExtraArgContract<UserInfo, FaceAuthResult>(
    className = "com.netease.huajia.face_auth.ui.FaceAuthActivity",
), ActivityCallbacks<FaceAuthResult>
