/*
 * Turns a Parameterizable object into a list of name/value pairs by reflection. serialize calls
 * the optional SerializationListener hooks around collectFields. collectFields walks the object's
 * class and then each superclass up to Object, so subclass fields come first. Each field passes
 * through the annotation rules, an optional FieldValueFilter and the converter list before falling
 * back to toString or JSON conversion.
 */
package com.netease.loginapi;

import com.netease.loginapi.httpexecutor.utils.parameter.library.Parameterizable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParamSerializer {
    public static BaseInterceptor serializer;

    public static FormContent defaultStrategy = new FormContent() {
    };
    public static List<FormConverter> converters = new ArrayList<>();

    static {
        converters.add(new CollectionFieldConverter());
        converters.add(new ArrayFieldHandler());
    }

    /**
     * A null input gives an empty list; onSerialized may replace the list, and a null return keeps
     * the collected one.
     */
    public static List<Named> serialize(Parameterizable parameterizable) {
        ArrayList<Named> list = new ArrayList<>();
        if (parameterizable == null) {
            return list;
        }

        if (parameterizable instanceof SerializationListener) {
            ((SerializationListener) parameterizable).onPreSerialize();
        }
        collectFields(parameterizable.getClass(),parameterizable,list,parameterizable.addNullValue());

        if (parameterizable instanceof SerializationListener) {
            List<Named> serialized = ((SerializationListener) parameterizable).onSerialized(list);
            if (serialized != null) return serialized;
        }
        return list;
    }
    /**
     * 获取类上声明的字段，包括{@code @JsonParam}注解的字段。
     */
    public static void collectFields(Class<?> class_, Object entry, List<Named> list, boolean includeNull) {
        // Ends the superclass recursion.
        if (Object.class.equals(class_)) {
            return;
        }

        try {
            final Field[] fields = class_.getDeclaredFields();


            field_iter:
            for (Field field : fields) {
                field.setAccessible(true);

                int modifiers = field.getModifiers();
                // 过滤掉static、transient、不需要传递的字段
                if (Modifier.isStatic(modifiers)
                        || Modifier.isTransient(modifiers)
                        || field.getAnnotation(FieldMarker.class) != null) {
                    continue;
                }
                Class<?> classType = field.getType();
                String key = field.getName(), value;
                Object filed = field.get(entry);

                boolean raw = false;
                JsonParam jsonParam = field.getAnnotation(JsonParam.class);
                if (jsonParam != null) {

                    // A non-blank value() wins over paramName(), and with both blank the field
                    // name stays. For example, field id with a blank value() and paramName uid
                    // gives key uid.
                    if (jsonParam.value() != null && jsonParam.value().trim().length() != 0) {
                        key = jsonParam.value();
                    } else if (jsonParam.paramName() != null && jsonParam.paramName().trim().length() != 0) {
                        key = jsonParam.paramName();
                    }

                    raw = jsonParam.valueToJson();
                }

                // filtered
                if (entry instanceof FieldValueFilter) {
                    value = ((FieldValueFilter) entry).work(field, key, filed);
                    if (value != null) {
                        list.add(new BasicNameValue(key, value));
                        continue field_iter;
                    }
                }

                // 如果属性为空跳过
                if (!includeNull && filed == null) {
                    continue;
                }

                // non-scalar
                if (!raw) {
                    FormConverter formConverter;
                    Iterator<FormConverter> iterator = converters.iterator();
                    while (iterator.hasNext()) {
                        formConverter = iterator.next();
                        if (formConverter.accepts(field, classType)) {
                            formConverter.collect(field, key, filed, list);
                            continue field_iter;
                        }
                    }
                }

                // Raw fields need the static serializer to be set; a null value reaching here
                // becomes an empty string.
                if (raw) value = (filed != null) ? serializer.toJson(filed) : "";
                else value = filed != null ? filed.toString() : "";

                list.add(new BasicNameValue(key, value));
            }
        } catch (Exception e) {
            // Any reflection or converter failure aborts the whole walk as an unchecked exception.
            throw new WrappedRuntimeException(e);
        }
        collectFields(class_.getSuperclass(), entry, list, includeNull);
    }

}
