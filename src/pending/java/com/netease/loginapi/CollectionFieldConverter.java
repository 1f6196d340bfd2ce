/*
 * Form converter for fields whose type is a Collection. It appends one name/value pair per
 * element, each named with the key plus "[]".
 */
package com.netease.loginapi;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionFieldConverter implements FormConverter {
    public CollectionFieldConverter() {
    }

    @Override
    public boolean accepts(Field method, Class<?> cls) {
        return Collection.class.isAssignableFrom(cls);
    }

    @Override
    public void convert(Field method, String key, Object object, List<Named> params) {
        // A null collection still sends the key, as a single "key[]" pair with an empty value. An
        // empty collection adds no pair.
        if(object == null) {
            Marker strategy = ParamSerializer.defaultStrategy;
            params.add(new BasicNameValue(key + "[]", ""));
        } else {
            Collection l = (Collection)object;
            Iterator iterator = l.iterator();

            while(iterator.hasNext()) {
                Object item = iterator.next();
                Marker strategy = ParamSerializer.defaultStrategy;
                // Example: key "ids" with [1, 2] adds ids[]=1 and ids[]=2, using each element's
                // toString().
                params.add(new BasicNameValue(key + "[]", item.toString()));
            }
        }

    }
}
