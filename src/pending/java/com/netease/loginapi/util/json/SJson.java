/*
 * Maps between plain Java objects and org.json trees by reflection, in both directions. Decoding
 * starts at fromJson, which parses the text and hands the tree to jsonToActualTypeObject; that
 * dispatches on the class to base-type conversion, arrays, containers (jsonToMapOrCollection,
 * reached directly or through resolveGenericTypeObject for generic fields) or a field-by-field
 * fill, recursing through jsonToObject for elements. Encoding goes from toJson to toJsonObject,
 * which recurses the same way. Both directions use fieldName and skip to pick the JSON key and the
 * fields that take part, and failures surface as JsonParseException or JsonEncodeException.
 */
package com.netease.loginapi.util.json;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.ReflectionUtil;
import com.netease.loginapi.TaskCallback;
import com.netease.loginapi.util.json.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJson implements Reserved {

    /**
     * A SerializedKey annotation value, when present, overrides the Java field name, so encoder
     * and decoder use the same key.
     */
    public static String fieldName(Field f) {
        SerializedKey annotation = f.getAnnotation(SerializedKey.class);
        if (annotation != null) {
            return annotation.value();
        }
        return f.getName();
    }

    /**
     * Climbs from a raw class through its generic superclasses until one is parameterized and
     * returns that one's type arguments; for a class declared as extending ArrayList<String> this
     * yields [String]. Reaching the top of the chain without a parameterized superclass returns
     * null.
     */
    public static Type[] findAcutalTypes(Type genericSuperClass) {
        while (genericSuperClass instanceof Class) {
            genericSuperClass = ((Class) genericSuperClass).getGenericSuperclass();
        }

        if (genericSuperClass instanceof ParameterizedType) {
            return ((ParameterizedType) genericSuperClass).getActualTypeArguments();
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // The text must be a JSON object at its root; an array or malformed text raises
            // JSONException, rethrown as JsonParseException.
            JSONObject jsonObj = new JSONObject(json);
            Object obj = jsonToActualTypeObject(null, cls, jsonObj);
            return (T) obj;
        } catch (JSONException e) {
            JsonParseException.throwError(e);
        }
        return null;
    }

    /**
     * Decodes one JSON value v into cls; target is an existing value to fill, reused only when its
     * class is exactly cls, so an instance of a subclass is replaced by a new one.
     */
    public static Object jsonToActualTypeObject(Object target, Class<?> cls, Object v) {
        try {
            if (ReflectionUtil.supportedTypes.contains(cls)) {
                return jsonToBaseType(cls, v, target);
            } else if (cls.isArray()) {
                // A non-array value for an array class is an error, whereas the object branch
                // below returns null for a non-object value.
                if (!(v instanceof JSONArray)) {
                    throw new JsonParseException("Can not parse array with " + v);
                }
                Class<?> compType = cls.getComponentType();
                JSONArray arr = (JSONArray) v;
                int len = arr.length();
                Object arrObj = Array.newInstance(compType, len);
                for (int i = 0; i < len; i++) {
                    // A JSON null becomes Java null before recursing, so that element decodes to
                    // null.
                    Object obj = arr.isNull(i) ? null : arr.opt(i);
                    Object o = jsonToActualTypeObject(null, compType, obj);
                    Array.set(arrObj, i, o);
                }
                return arrObj;
            } else if (Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls)) {
                return jsonToMapOrCollection(target, cls, v);
            } else if (cls.isEnum()) return null;
            else {
                if (!(v instanceof JSONObject)) {
                    return null;
                }
                if (target == null || !target.getClass().equals(cls)) {
                    target = ReflectionUtil.newInstance(cls);
                }
                // When no instance could be created, the value decodes to null rather than
                // failing.
                if (target == null) {
                    return target;
                }
                JSONObject jsonObj = (JSONObject) v;
                Class<?> superClass = cls;
                // Walks from cls up to Object so inherited fields are filled too; the subclass's
                // own fields are visited first.
                while (!Object.class.equals(superClass)) {
                    Field[] fields = superClass.getDeclaredFields();
                    for (Field f : fields) {
                        if (skip(f)) continue;
                        f.setAccessible(true);
                        String fieldName = fieldName(f);
                        Object o = opt(jsonObj, fieldName);
                        // A missing key or a JSON null leaves the field's current value untouched.
                        if (o != null) {
                            Type genericType = f.getGenericType();
                            if (genericType instanceof ParameterizedType) {
                                // The field's current value is passed as target, so an already
                                // initialised collection or map field is added to rather than
                                // replaced.
                                o = resolveGenericTypeObject(f.get(target), (ParameterizedType) f.getGenericType(), o);
                            } else if (genericType instanceof Class) {
                                o = jsonToActualTypeObject(f.get(target), f.getType(), o);
                            } else {
                                // Type variables, wildcards and generic array types are rejected.
                                throw new JsonParseException("Unsupported type " + f.getType().getCanonicalName());
                            }
                            f.set(target, o);
                        }
                    }
                    superClass = superClass.getSuperclass();
                }
                return target;
            }
        } catch (Exception e) {
            // Every failure, including the JsonParseException thrown above, is wrapped again here,
            // so nested calls add one wrapper per level, each with the same message.
            JsonParseException.throwError(e);
        }
        // Never reached, since throwError always throws.
        return null;
    }

    /**
     * Converts by text: v.toString() is parsed, so the JSON string "42" and the number 42 both
     * become 42 for an int class. Unparseable text gives 0 or false rather than an error, and any
     * other class gets the text itself.
     */
    public static Object jsonToBaseType(Class<?> cls, Object v, Object target) {
        if (v == null) return null;
        String str = v.toString();
        if (int.class.equals(cls) || Integer.class.equals(cls)) {
            return strToInt(str);
        } else if (long.class.equals(cls) || Long.class.equals(cls)) {
            return strToLong(str);
        } else if (double.class.equals(cls) || Double.class.equals(cls)) {
            return strToDouble(str);
        } else if (float.class.equals(cls) || Float.class.equals(cls)) {
            return strToFloat(str);
        } else if (boolean.class.equals(cls) || Boolean.class.equals(cls)) {
            return strToBool(str, false);
        } else return str;
    }

    /**
     * Fills a Collection from a JSONArray or a Map from a JSONObject, taking element types from a
     * ParameterizedType directly or, for a raw class, from findAcutalTypes.
     */
    @SuppressWarnings("unchecked")
    public static Object jsonToMapOrCollection(Object target, Type type, Object v)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls;
        Type[] types = null;
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            cls = (Class<?>) pt.getRawType();
            types = pt.getActualTypeArguments();
        } else if (type instanceof Class) {
            Class<?> rawCls = (Class<?>) type;
            cls = rawCls;
            types = findAcutalTypes(type);
        } else {
            cls = null;
        }
        // An existing container is added to; only a null target makes a new one from cls.
        if (target == null) {
            target = ReflectionUtil.newInstance(cls);
        }
        // Without type arguments the container comes back as created or passed, and v is not read.
        if (types == null || types.length == 0) {
            return target;
        }
        // container type and json type must match
        if ((target instanceof Collection) && (v instanceof JSONArray)) {
            JSONArray arr = (JSONArray) v;
            for (int i = 0; i < arr.length(); i++) {
                Object jsonObj = arr.isNull(i) ? null : arr.opt(i);
                Object obj = jsonToObject(null, types[0], jsonObj);
                // Elements that decode to null, JSON nulls included, are dropped, so [1,null,2]
                // into a List<Integer> gives [1,2].
                if (obj != null) {
                    ((Collection<Object>) target).add(obj);
                }
            }
        } else if ((target instanceof Map) && (v instanceof JSONObject)) {
            JSONObject jsonObj = (JSONObject) v;
            Map<Object, Object> map = (Map<Object, Object>) target;
            // A map type is taken to carry two type arguments, key first and value second.
            Type keyType = types[0];
            Type valueType = types[1];
            // Only String keys are accepted, since JSON object keys are always strings; any other
            // key type throws JsonException.
            if (!((keyType instanceof Class) && String.class.equals((Class<?>) keyType))) {
                throw new JsonException("Complex map key is not supported currently");
            }
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (key == null) continue;
                Object jsonValue = opt(jsonObj, key);
                // Unlike the collection branch, a JSON null is kept: the key is stored with a null
                // value.
                if (jsonValue != null) {
                    jsonValue = jsonToObject(null, valueType, jsonValue);
                }
                map.put(key, jsonValue);
            }
        }
        // When the container and JSON kinds differ, such as a list target with a JSONObject, the
        // target comes back unchanged.
        return target;
    }

    /**
     * Parameterized types go to the container path, plain classes to jsonToActualTypeObject, and
     * any other Type is rejected.
     */
    public static Object jsonToObject(Object target, Type type, Object v) {
        if (type instanceof ParameterizedType) {
            return resolveGenericTypeObject(target, (ParameterizedType) type, v);
        }
        if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            return jsonToActualTypeObject(target, cls, v);
        } else {
            throw new JsonParseException("Unsupported generic type");
        }
    }

    /**
     * Gives null both for a missing key and for an explicit JSON null, since isNull covers both,
     * so callers need only one null check.
     */
    public static Object opt(JSONObject jsonObj, String key) {
        Object o = null;
        if (jsonObj != null && key != null) {
            if (jsonObj.isNull(key)) {
                o = null;
            } else {
                o = jsonObj.opt(key);
            }
        }
        return o;
    }

    /**
     * Accepts only parameterized types whose raw class is a Collection, Map or Iterator; anything
     * else, such as Optional<String>, throws.
     */
    public static Object resolveGenericTypeObject(Object target, ParameterizedType type, Object v) {
        try {
            Type rawType = type.getRawType();
            if (!(rawType instanceof Class)) {
                throw new JsonParseException("Can not parse type " + type + " while the raw type is not a actual type");
            }
            Class<?> rawTypeCls = (Class<?>) rawType;
            if (Collection.class.isAssignableFrom(rawTypeCls)
                    || Map.class.isAssignableFrom(rawTypeCls)
                    || Iterator.class.isAssignableFrom(rawTypeCls)) {
                return jsonToMapOrCollection(target, type, v);
            } else {
                throw new JsonParseException("Unsupported generic type");
            }
        } catch (Exception e) {
            JsonParseException.throwError(e);
        }
        return null;
    }

    /**
     * Shared by encoder and decoder so both see the same set of fields.
     */
    public static boolean skip(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isFinal(modifiers)
                || Modifier.isStatic(modifiers)
                || Modifier.isTransient(modifiers);
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so "1" or "yes" give false.
     */
    public static boolean strToBool(String v, boolean defVal) {
        try {
            return Boolean.valueOf(v);
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * Unparseable text such as "abc" yields 0 instead of an exception.
     */
    public static double strToDouble(String v) {
        try {
            return Double.valueOf(v);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float strToFloat(String v) {
        try {
            return Float.valueOf(v);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Integer parsing rejects decimals and out-of-range text, so "3.5" or "3000000000" both give
     * 0.
     */
    public static int strToInt(String v) {
        try {
            return Integer.valueOf(v);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Decimal text such as "1.0" also gives 0 here.
     */
    public static long strToLong(String v) {
        try {
            return Long.valueOf(v);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String toJson(Object obj) {
        try {
            Object json = toJsonObject(obj);
            // A null result is written as an empty object.
            return json != null ? json.toString() : "{}";
        } catch (Exception e) {
            JsonEncodeException.throwError(e);
        }
        // Never reached, since throwError always throws.
        return "{}";
    }

    /**
     * Supported values are returned as they are, collections and arrays become a JSONArray, maps
     * are handled below, and any other object becomes a JSONObject of its fields.
     */
    public static Object toJsonObject(Object obj) {
        try {
            // A null argument yields null, so a null field becomes null in the output.
            if (obj == null) return null;
            Class<?> cls = obj.getClass();
            if (ReflectionUtil.supportedTypes.contains(cls)) {
                return obj;
            } else if (Collection.class.isAssignableFrom(cls)) {
                JSONArray jsonArr = new JSONArray();
                Collection col = (Collection) obj;
                for (Object it : col) {
                    Object o = toJsonObject(it);
                    // JSONArray.put keeps nulls, so a null element stays a null entry in the
                    // array.
                    jsonArr.put(o);
                }
                return jsonArr;
            } else if (Map.class.isAssignableFrom(cls)) {
                Map map = (Map) obj;
                Set entries = map.entrySet();
                Iterator it = entries.iterator();
                // a JSONObject for simple keys, a JSONArray of [key, value] pairs otherwise
                Object json = null;
                // The first entry decides the container, so all keys must be of one kind; a later
                // key of the other kind fails the cast and ends in JsonEncodeException. An empty
                // map yields null.
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Object key = entry.getKey();
                    Object v = entry.getValue();
                    Object jKey = toJsonObject(key);
                    Object jValue = toJsonObject(v);
                    // A null key fails here and ends in JsonEncodeException.
                    Class<?> keyCls = key.getClass();
                    // Example: {1: "a"} becomes {"1":"a"}, while a map keyed by custom objects
                    // becomes [[keyFields, value], ...].
                    if (ReflectionUtil.supportedTypes.contains(keyCls)) {
                        if (json == null) json = new JSONObject();
                        ((JSONObject) json).put(jKey.toString(), jValue);
                    } else {
                        if (json == null) json = new JSONArray();
                        JSONArray arrObj = new JSONArray();
                        arrObj.put(jKey);
                        arrObj.put(jValue);
                        ((JSONArray) json).put(arrObj);
                    }
                }
                return json;
            } else if (cls.isArray()) {
                JSONArray jsonArr = new JSONArray();
                int length = Array.getLength(obj);
                for (int i = 0; i < length; i++) {
                    Object item = Array.get(obj, i);
                    Object itObj = toJsonObject(item);
                    jsonArr.put(itObj);
                }
                return jsonArr;
            } else {
                JSONObject jsonObj = new JSONObject();
                Class<?> superOfCls = cls;
                // Walks up to Object so inherited fields are written too, under the same keys the
                // decoder reads.
                while (!Object.class.equals(superOfCls)) {
                    Field[] fields = superOfCls.getDeclaredFields();
                    for (Field field : fields) {
                        if (skip(field)) continue;
                        field.setAccessible(true);
                        String fieldName = fieldName(field);
                        Object item = field.get(obj);
                        // org.json removes the key when the value put is null, so null fields and
                        // empty maps are left out of the object.
                        jsonObj.put(fieldName, toJsonObject(item));
                    }
                    superOfCls = superOfCls.getSuperclass();
                }
                return jsonObj;
            }
        } catch (Exception e) {
            JsonEncodeException.throwError(e);
        }
        return null;
    }

    /**
     * Decodes a JSON array into a Collection or a JSON object into a Map, taking element types
     * from the token's full generic type; a token for List<Integer> decodes each array entry as
     * Integer.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            Object jsonObj = null;
            if (Collection.class.isAssignableFrom(type.getRawType())) {
                jsonObj = new JSONArray(json);
            } else if (Map.class.isAssignableFrom(type.getRawType())) {
                jsonObj = new JSONObject(json);
            } else {
                // Other raw types are refused; the exception is caught below and wrapped again.
                throw new JsonParseException("暂不支持除了Map和Collection之外类型的解析");
            }
            Type genericType = type.getType();
            return (T) jsonToMapOrCollection(null, genericType, jsonObj);
        } catch (Exception e) {
            JsonParseException.throwError(e);
        }
        // Never reached, since throwError always throws.
        return null;
    }
}
