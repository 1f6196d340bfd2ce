/*
 * Builds an agreement page URL by collecting query parameters through chained with* calls and
 * appending them all onto the base URL when build() is called.
 */
package workflow.model

import android.net.Uri

class AgreementUrlBuilder(private val agreementUrl: String) {
    /**
     * A list rather than a map: calling a with* method twice adds the key twice instead of
     * replacing it, and build() appends pairs in insertion order.
     */
    private val params = mutableListOf<Pair<String, String>>()

    fun withScope(scope: ProjectAction): AgreementUrlBuilder {
        params += "target" to scope.getId()
        return this
    }
    fun withCommissionId(id: String): AgreementUrlBuilder {
        params += "commission_id" to id
        return this
    }

    fun withCommissionTitle(name: String): AgreementUrlBuilder {
        params += "commission_title" to name
        return this
    }
    fun withGoodsId(id: String): AgreementUrlBuilder {
        params += "goods_id" to id
        return this
    }

    fun withGoodsName(name: String): AgreementUrlBuilder {
        params += "goods_name" to name
        return this
    }

    fun build(): String {
        val builder = Uri.parse(agreementUrl).buildUpon()
        params.forEach { (key, value) ->
            builder.appendQueryParameter(key , value)
        }
        return builder.build().toString()
    }

    companion object
}
