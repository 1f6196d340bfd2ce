package app.json

import adapters.IdMappedAdapterFactory

import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.netease.gpdd.utilities.serializer.json.JSONObjectAdapter
import com.netease.gpdd.utilities.serializer.json.RawJsonAdapter
import com.squareup.moshi.JsonDataException

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type

/**
 * A Moshi JSON helper.
 */
object JsonHelper {
    /**
     * Base Moshi instance with the application's adapters.
     */
    private val baseMoshi = Moshi.Builder()
        .add(IdedEnumAdapterFactory<String>(String::class.java))
        .add(IdedEnumAdapterFactory<Int>(Int::class.javaObjectType))
        .add(IdMappedAdapterFactory<String>(String::class.java))
        .add(IdMappedAdapterFactory<Int>(Int::class.javaObjectType))
        .add(RawJsonAdapter)
        .add(JSONObjectAdapter)
        .build()

    /**
     * Default Moshi instance.
     */
    val defaultMoshi = withFactories()

    /**
     * Returns [baseMoshi] extended with [factories], or [baseMoshi] itself if none are given.
     */
    fun withFactories(vararg factories: JsonAdapter.Factory) =
        if (factories.isEmpty())
            /**
             * With no extra factories the shared instance is returned, so its adapter cache is
             * reused.
             */
            baseMoshi
        else
            factories.fold(baseMoshi.newBuilder()) { builder, adapterFactory -> builder.add(adapterFactory) }.build()


    /*
     * JSON output.
     */

    fun <T> toJsonString(
        obj: T,
        type: Type,
        codec: Moshi = defaultMoshi,
        configureAdapter: ((JsonAdapter<T>) -> JsonAdapter<T>)? = null
    ): String {
        // The object is written into a memory buffer first and then read back whole as UTF-8.
        val out = Buffer()
        // No indent is passed, so the string is written without indentation.
        writeJsonTo(obj, type, out, codec, configureAdapter = configureAdapter)
        return out.readUtf8()
    }

    /** JSON of [obj], written with the adapter for [T] (for [Any], the adapter of its own class). */
    inline fun <reified T> toJson(obj: T, codec: Moshi = defaultMoshi): String =
        toJsonString(obj, T::class.java, codec)

    /**
     * Writes JSON of one object, which declares the desired [type] information.
     *
     * @param obj The object to write.
     * @param type Explicit JSON type information of [obj].
     */
    @Throws(IOException::class)
    fun <T> writeJson(
        obj: T,
        type: Type,
        configureAdapter: ((JsonAdapter<T>) -> JsonAdapter<T>)?,
        jsonWriter: JsonWriter,
        codec: Moshi
    ) {
        // Throws if the codec has no adapter for type.
        var adapter = codec.adapter<T>(type)
        // A configureAdapter result replaces the looked-up adapter, for example a lenient or
        // null-serializing form.
        if (configureAdapter != null) adapter = configureAdapter(adapter)
        adapter.toJson(jsonWriter, obj)
        // Flushing the writer pushes its output into the sink; the sink is flushed separately by
        // the caller.
        jsonWriter.flush()
    }

    /**
     * Writes JSON of one object, which declares the desired type information.
     *
     * @param obj The object to write.
     * @param type Explicit JSON type information of [obj].
     * @param configureAdapter configures the adapter, prior to applying it to `obj`.
     */
    fun <T> writeJsonTo(
        obj: T,
        type: Type,
        sink: BufferedSink,
        codec: Moshi = defaultMoshi,
        indent: String? = null,
        configureAdapter: ((JsonAdapter<T>) -> JsonAdapter<T>)? = null
    ) {
        val jsonWriter = JsonWriter.of(sink)
        // An empty indent is skipped, leaving the writer's compact output.
        if (!indent.isNullOrEmpty()) jsonWriter.indent = indent
        writeJson(obj, type, configureAdapter, jsonWriter, codec)
        // The sink is flushed, not closed, so the caller can keep writing to it.
        sink.flush()
    }


    /*
     * JSON Input.
     */

    fun <T> fromReader(
        data: JsonReader,
        type: Type,
        throwOnError: Boolean,
        codec: Moshi
    ): T? {
        // Errors thrown while reading are handled by fromLoader.
        return fromLoader<T>({ adapter -> adapter.fromJson(data) }, type, throwOnError, codec)
    }

    fun <T> fromSource(
        data: BufferedSource,
        type: Type,
        throwOnError: Boolean,
        codec: Moshi
    ): T? {
        val reader = JsonReader.of(data)
        return fromReader(reader, type, throwOnError, codec)
    }

    fun <T> fromString(
        data: String,
        type: Type,
        throwOnError: Boolean = false,
        codec: Moshi = defaultMoshi
    ): T? {
        // An empty string gives null without parsing, even when throwOnError is set.
        if (data.isEmpty()) return null
        val reader = Buffer().writeUtf8(data)
        return fromSource(reader, type, throwOnError, codec)
    }

    fun <T> fromString(
        data: String,
        type: Class<T>,
        throwOnError: Boolean = false,
        codec: Moshi = defaultMoshi
    ): T? = fromString<T>(data, type as Type, throwOnError, codec)

    /**
     * Runs [performLoad] with the adapter for [type]. Errors are printed and give `null`,
     * unless [throwOnError] is set.
     */
    fun <T> fromLoader(
        performLoad: (JsonAdapter<T>) -> T?,
        type: Type,
        throwOnError: Boolean,
        codec: Moshi
    ): T? {
        return try {
            // The adapter lookup is inside the try, so a type with no adapter is handled like a
            // parse error.
            performLoad(codec.adapter(type))
        } catch (e: IOException) {
            e.printStackTrace()
            // The error is printed either way; throwOnError only decides whether it is then
            // rethrown.
            if (throwOnError) throw e else null
        } catch (e: JsonDataException) {
            e.printStackTrace()
            if (throwOnError) throw e else null
        } catch (e: InvocationTargetException ) {
            e.printStackTrace()
            if (throwOnError) throw e else null
        } catch (e: Exception) {
            e.printStackTrace()
            // The final Exception catch also covers the earlier cases, so all errors share the
            // same print-then-null-or-rethrow handling.
            if (throwOnError) throw e else null
        }
    }
}
