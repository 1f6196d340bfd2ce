/*
 * Parses a PreferenceMap protobuf from a stream. A parse failure is rethrown as
 * CorruptionException, the type DataStore corruption handlers react to. Other IOExceptions
 * propagate unchanged.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.IOException
import java.io.InputStream

class PreferenceMapReader {

    companion object {

        @Throws(IOException::class)
        fun readFrom(input: InputStream): PreferencesProto.PreferenceMap {
            try {
                return PreferencesProto.PreferenceMap.parseFrom(input)
            } catch (ex: InvalidProtocolBufferException) {
                throw CorruptionException("Unable to parse preferences proto.", ex)
            }
        }
    }
}
