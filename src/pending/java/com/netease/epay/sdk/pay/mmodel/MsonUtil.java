/*
 * Parses JSON text by streaming it through an Android JsonReader. convert only knows
 * ConfirmPaySchemeResp: it walks one JSON object, copies redirectUrl and paySchemaId, and skips
 * every other field. handleArray and handleMap turn nested JSON into plain collections, calling
 * each other for nested objects and arrays. convert closes the reader in its finally block when
 * asked to, even after a parse error.
 */
package com.netease.epay.sdk.pay.mmodel;

import android.text.TextUtils;
import android.util.JsonReader;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

@Keep
@SuppressWarnings("unchecked")
public final class MsonUtil {

    public static final <T> T convert(String json, Class<T> clazz) {
        return convert(new JsonReader(new StringReader(json)), clazz, true);
    }

    @SuppressWarnings("all")
    public static final <T> T convert(JsonReader jsonReader, Class<T> clazz, Boolean closeJsonReader) {
        ConfirmPaySchemeResp responseT;
        try {
            if (TextUtils.equals(clazz.getName(), ConfirmPaySchemeResp.class.getName())) {
                if (jsonReader == null) {
                    return null;
                }
                jsonReader.beginObject();
                responseT = new ConfirmPaySchemeResp();
                while (jsonReader.hasNext()) {
                    String name = jsonReader.nextName();
                    // The switch on the name's hash only narrows the candidates, and equals
                    // confirms the match. A name whose hash matches but whose text differs breaks
                    // out to skipValue, just like an unknown field.
                    switch (name.hashCode()) {
                        case 1970337779:
                            if (name.equals("redirectUrl")) {
                                responseT.redirectUrl = jsonReader.nextString();
                                continue;
                            }
                            break;
                        case -1568716956:
                            if (name.equals("paySchemaId")) {
                                responseT.paySchemaId = jsonReader.nextString();
                                continue;
                            }
                            break;
                    }
                    // Unknown fields must still be consumed so the reader stays positioned at the
                    // next name; without this, nested values would desynchronise the loop.
                    jsonReader.skipValue();
                }
                jsonReader.endObject();
                return (T) responseT;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (jsonReader != null && closeJsonReader) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Consumes one JSON array from the reader into the given collection, or into a new
     * LinkedHashSet when list is null. A set drops duplicates, so [1,1,"a"] yields two elements,
     * {1L, "a"}, in first-seen order.
     */
    public static Collection handleArray(Collection list, JsonReader jsonReader) throws IOException {
        jsonReader.beginArray();
        if (list == null) {
            list = new LinkedHashSet();
        }
        while (jsonReader.hasNext()) {
            switch (jsonReader.peek()) {
                case BOOLEAN:
                    list.add(jsonReader.nextBoolean());
                    break;
                case BEGIN_OBJECT:
                    list.add(handleMap(null, jsonReader));
                    break;
                case BEGIN_ARRAY:
                    list.add(handleArray(null, jsonReader));
                    break;
                case STRING:
                    list.add(jsonReader.nextString());
                    break;
                // Numbers are tried as long first, then as double. For example, "3" becomes 3L,
                // "3.5" becomes 3.5, and 99999999999999999999 overflows long and becomes 1.0E20. A
                // value neither parse accepts is left out of the result.
                case NUMBER:
                    String val = jsonReader.nextString();
                    try {
                        list.add(Long.parseLong(val));
                    } catch (NumberFormatException e) {
                        try {
                            list.add(Double.parseDouble(val));
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case NULL:
                    jsonReader.nextNull();
                    list.add(null);
                    break;
                default:
                    jsonReader.skipValue();
            }
        }
        jsonReader.endArray();
        return list;
    }

    /**
     * Consumes one JSON object into the given map, or into a new HashMap when map is null. Key
     * order is not kept, and a repeated key keeps its last value. Values are mapped the same way
     * as in handleArray, with JSON null stored as a null value under its key.
     */
    public static Map handleMap(Map map, JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        if (map == null) {
            map = new HashMap();
        }
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            switch (jsonReader.peek()) {
                case BOOLEAN:
                    map.put(key, jsonReader.nextBoolean());
                    break;
                case BEGIN_OBJECT:
                    map.put(key, handleMap(null, jsonReader));
                    break;
                case BEGIN_ARRAY:
                    map.put(key, handleArray(null, jsonReader));
                    break;
                case STRING:
                    map.put(key, jsonReader.nextString());
                    break;
                case NUMBER:
                    String val = jsonReader.nextString();
                    try {
                        map.put(key, Long.parseLong(val));
                    } catch (NumberFormatException e) {
                        try {
                            map.put(key, Double.parseDouble(val));
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case NULL:
                    jsonReader.nextNull();
                    map.put(key, null);
                    break;
                default:
                    jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return map;
    }

}
