/*
 * Wraps two POST endpoints of the private image transform service. Both send the parameter list
 * under the "private_images" key and parse the reply into the same status payload: uploadImages
 * starts the transforms and queryProgress reports how far they have got.
 */
package media.download

import com.netease.huajia.media_manager.model.ImageTransformApiParams
import com.netease.huajia.media_manager.model.ImageTransformStatusPayload
import app.network.ApiResult
import app.network.Requests

object ImageTransformApi {

    suspend fun uploadImages(imageParamsList: List<ImageTransformApiParams>): ApiResult<ImageTransformStatusPayload> {
        return Requests.postJson(
            path = "/napp/common/private_image_transform/upload",
            body = mapOf("private_images" to imageParamsList),
            responseType = ImageTransformStatusPayload::class.java,
        )
    }

    /**
     * Takes the same parameter list as the upload, so the caller can poll for the images it
     * submitted earlier.
     */
    suspend fun queryProgress(imageParamsList: List<ImageTransformApiParams>): ApiResult<ImageTransformStatusPayload> {
        return Requests.postJson(
            path = "/napp/common/private_image_transform/progress",
            body = mapOf("private_images" to imageParamsList),
            responseType = ImageTransformStatusPayload::class.java,
        )
    }
}
