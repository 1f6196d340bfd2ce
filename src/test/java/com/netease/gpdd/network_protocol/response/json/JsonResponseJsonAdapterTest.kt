/*
 * Checks the Moshi adapter for JsonResponse with List<Int> data. Unknown keys such as extra are
 * skipped, msg is read into message, and param_errors into paramError. A missing or null msg fails
 * with Moshi's JsonDataException, which names both the property and its JSON name along with the
 * path.
 */
package com.netease.gpdd.network_protocol.response.json

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonResponseJsonAdapterTest {
    /**
     * The parameterized Type carries the List<Integer> data type that the adapter lookup needs.
     * Integer::class.java is the boxed element type.
     */
    private val adapter = Moshi.Builder().build().adapter<JsonResponse<List<Int>>>(
        Types.newParameterizedType(JsonResponse::class.java, Types.newParameterizedType(List::class.java, Integer::class.java)),
    )

    @Test
    fun envelopeIsReadWithItsDataAndParamErrors() {
        val response = adapter.fromJson(
            """{"extra":1,"status":"fail","msg":"bad","param_errors":{"json":{"name":["empty"]}},"data":[1,2]}""",
        )!!

        assertEquals("fail", response.status)
        assertEquals("bad", response.message)
        assertEquals(mapOf("name" to listOf("empty")), response.paramError?.json)
        assertEquals(listOf(1, 2), response.data)
    }

    @Test
    fun missingOrNullMessageIsReportedUnderItsJsonName() {
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"status":"ok"}""") }
        assertEquals("Required value 'message' (JSON name 'msg') missing at \$", missing.message)

        val nulled = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"status":"ok","msg":null}""") }
        assertEquals("Non-null value 'message' (JSON name 'msg') was null at \$.msg", nulled.message)
    }
}
