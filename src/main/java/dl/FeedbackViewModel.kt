package dl

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.feedback.FeedbackApi
import app.network.OkResponse
import app.network.StatusResult
import com.netease.huajia.feedback.model.FeedbackSubmitPayload
import resource.Resource

/** The older feedback page's (`ui/settings/feedback/FeedbackActivity`) sending: its text as a new feedback. */
class FeedbackViewModel : ViewModel() {

    /** Loading, then the created feedback or the server's refusal with its message and code. */
    fun submit(content: String): LiveData<Resource<FeedbackSubmitPayload>> = liveData {
        emit(Resource.loading())
        val result = FeedbackApi.createFeedback(
            problemContent = content,
            problemContentImages = emptyList(),
            tab = null,
            feedbackTargetType = null,
            feedbackTargetId = null,
            problemCategory = null,
            manufacturer = null,
            model = null,
            channel = null,
            resolution = null,
            screenSize = null,
            romVersion = null,
        )
        if (result is OkResponse) {
            emit(Resource.success(result.data))
        } else {
            emit(Resource.error(result.message, code = (result as? StatusResult<*>)?.statusCode))
        }
    }
}
