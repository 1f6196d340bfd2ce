/*
 * Callback through which an object supplies a field's string; ParamSerializer uses non-null
 * results.
 */
package com.netease.loginapi;

import java.lang.reflect.Field;

public interface FieldValueFilter {
    String work(Field field, String key, Object value);
}
