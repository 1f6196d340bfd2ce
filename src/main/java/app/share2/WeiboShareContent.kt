/*
 * Builds WeiboMultiMessage payloads for three cases: several images with optional text, text
 * alone, and a web page with optional text. Image bytes pass through the inherited compress and
 * byteArrayToFile steps before being referenced by URI. As a singleton it keeps no state between
 * calls.
 */
package app.share2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.sina.weibo.sdk.api.MultiImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.content.FileProvider
import java.util.UUID

object WeiboShareContent : ShareContent<WeiboMultiMessage>() {

    suspend fun buildShareImageContent(context: Context, shareImages: List<ShareImage>, text: String?): WeiboMultiMessage {
        val message = WeiboMultiMessage()
        val imageObj = MultiImageObject()
        val imageUris = ArrayList<Uri>()
        for (shareImg in shareImages) {
            // Each image is compressed with a 10,485,760-byte limit (1024 * 1024 * 10) and written
            // to its own file. Images whose compression or write yields null are skipped, so the
            // list can be shorter than the input or empty.
            val bytes = compress(shareImg,1024 * 1024 * 10)
            val file = byteArrayToFile(context,bytes)?: continue
            // From API 24 on, a content URI from the Weibo SDK FileProvider with authority
            // packageName + ".fileProvider" is used, and read access is granted to the
            // com.sina.weibo package. Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = FileProvider.getUriForFile(context,context.packageName + ".fileProvider",file)
                // 需要授予微博对该 uri 的读权限
                context.grantUriPermission("com.sina.weibo",uri,Intent.FLAG_GRANT_READ_URI_PERMISSION)
                imageUris.add(uri)
            }
            else {
                imageUris.add(Uri.fromFile(file))
            }
        }
        imageObj.imageList = imageUris
        message.multiImageObject = imageObj
        // 需要文字内容
        text?: return message
        val textObj = TextObject().apply { this.text = text }
        message.textObject = textObj
        return message
    }

    /**
     * Needs no image work, so unlike the other builders it is not a suspend function.
     */
    fun buildTextContent(text: String): WeiboMultiMessage {
        val message = WeiboMultiMessage()
        val textObj = TextObject().apply { this.text = text }
        message.textObject = textObj
        return message
    }

    suspend fun buildShareWebPageContent(shareWeb: ShareWeb, text: String?): WeiboMultiMessage {
        val message = WeiboMultiMessage()
        val webpageObj = WebpageObject().apply {
            // Each call gets a fresh random identifier.
            identify = UUID.randomUUID().toString()
            title = shareWeb.title
            description = shareWeb.imageUrl
            // The thumbnail is limited to 32,768 bytes (32 * 1024), and a null shareWeb.image
            // leaves thumbData null.
            thumbData = compress(shareWeb.image,32 * 1024)
            actionUrl = shareWeb.url
            defaultText = "分享网页"
        }
        message.mediaObject = webpageObj
        // 需要文字内容
        text?: return message
        val textObj = TextObject().apply { this.text = text }
        message.textObject = textObj
        return message
    }
}
