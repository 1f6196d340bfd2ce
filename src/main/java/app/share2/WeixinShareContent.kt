/*
 * Builds WeChat SDK send requests for sharing an image, plain text or a web page. Each builder
 * wraps its media object in a WXMediaMessage and hands it to buildRequest, which stamps a
 * transaction id and targets the chat session scene. The image builder compresses only the first
 * image, writes the bytes to a file and exposes that file to the WeChat app.
 */
package app.share2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.sina.weibo.sdk.content.FileProvider
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.File

object WeixinShareContent : ShareContent<BaseReq>() {

    private fun buildRequest(message: WXMediaMessage, type: String): BaseReq {
        val req = SendMessageToWX.Req()
        // The id is the type followed by epoch milliseconds, such as "text" plus the current time,
        // so two requests of one type in the same millisecond share an id.
        req.transaction = createTransactionId(type)
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneSession
        return req
    }
    private fun createTransactionId(type: String?): String {
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }

    suspend fun buildShareImageContent(context: Context, shareImages: List<ShareImage>, text: String?): BaseReq {
        val message = WXMediaMessage()
        val imageObject = WXImageObject()

        // An empty list throws here, and any images after the first are ignored.
        val imageToShare = shareImages[0]
        // Compressed image bytes, at most 25 MB
        val thumbData = compress(imageToShare, 26214400)
        val file: File? = byteArrayToFile(context, thumbData)

        // From Android N, plain file paths can't be handed to another app, so a content URI with a
        // read grant for the WeChat package is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localFileUri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            context.grantUriPermission("com.tencent.mm", localFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            imageObject.imagePath = localFileUri.toString()
        } else {
            imageObject.imagePath = file?.absolutePath
        }
        message.mediaObject = imageObject
        return buildRequest(message, "image")
    }

    fun buildTextContent(text: String): BaseReq {
        val message = WXMediaMessage()
        // 初始化一个 WXTextObject 对象
        val textObj = WXTextObject()
        textObj.text = text
        message.mediaObject = textObj
        // The same text doubles as the description.
        message.description = text
        return buildRequest(message, "text")
    }

    suspend fun buildShareWebPageContent(shareWeb: ShareWeb, text: String?): BaseReq {
        val message = WXMediaMessage()
        val webPage = WXWebpageObject()
        webPage.webpageUrl = shareWeb.url
        message.mediaObject = webPage

        message.title = shareWeb.title
        message.description = text

        // Thumbnail bytes, at most 24 KB
        message.thumbData = compress(shareWeb.image, 24576)
        return buildRequest(message, "web")
    }

}
