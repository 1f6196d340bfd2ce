package faceauth

import com.netease.huajia.R

/**
 * The face check's string resources (face_auth/ui/FaceAuthActivity). No first-commit file holds the holder; the
 * liveness SDK's business id it names is the product's own key, which no file holds: the resource is empty (the
 * SDK's stand-in takes any).
 */
object FaceAuthStrings {
    val businessId: Int = R.string.face_auth_business_id
}
