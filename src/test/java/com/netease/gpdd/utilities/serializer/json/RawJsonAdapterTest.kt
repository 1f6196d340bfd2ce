/*
 * Reads and writes a Holder with a RawJson field through Moshi. RawJsonAdapter and
 * JSONObjectAdapter are added before the reflective Kotlin factory, so the RawJson property is
 * read as raw text while name parses normally.
 */
package com.netease.gpdd.utilities.serializer.json

import app.json.RawJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RawJsonAdapterTest {
    data class Holder(val name: String, val extra: RawJson?)

    private val moshi = Moshi.Builder()
        .add(RawJsonAdapter)
        .add(JSONObjectAdapter)
        .add(KotlinJsonAdapterFactory())
        .build()

    @Test
    fun rawJsonFieldIsKeptVerbatimAndTheRestStillParses() {
        val adapter = moshi.adapter(Holder::class.java)
        val holder = adapter.fromJson("""{"extra":{"a":[1,2,{"b":null}]},"name":"x"}""")!!

        assertEquals("x", holder.name)
        assertEquals("""{"a":[1,2,{"b":null}]}""", holder.extra?.json)
        /**
         * Output puts name before extra, following Holder's property order rather than the input's
         * key order. The raw text is inserted unchanged.
         */
        assertEquals("""{"name":"x","extra":{"a":[1,2,{"b":null}]}}""", adapter.toJson(holder))
    }
}
