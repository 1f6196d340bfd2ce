/*
 * Binds fields marked with ViewAttrs to views through reflection. initialize collects the marked
 * fields of an object and its superclasses; for each field it keeps a View already stored there,
 * or else finds one by id in an Activity, View or Window root and attaches the listeners the
 * annotation names. It then fills TextViews from the first parameter through a dotted property
 * path with an optional string-resource format, optionally tags the view with the object, and
 * writes the view into the field. getViewHolder caches a reflectively built holder in a view's tag
 * and binds it the same way.
 */
package com.netease.loginapi.qrcode.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.loginapi.qrcode.widget.annotation.ViewAttrs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提供View变量的注入功能
 */
public class ViewFinder {

    public static final String TAG = "ViewFinder";

    /**
     * 为View绑定属性的值
     */
    public static void applyAttrs(View view, ViewAttrs attrs, Object... values) {
        bindValue(view, attrs, values);
    }

    /**
     * 为View绑定监听器
     */
    public static void applyListeners(Object obj, View view, String[] listenerNames, List<Map.Entry<ViewAttrs, Field>> attrs) {
        try {
            if (view != null && listenerNames != null) {
                for (String item : listenerNames) {
                    // The name "this" makes the bound object itself the listener.
                    if ("this".equals(item)) {
                        setListener(view, obj);
                    } else {
                        // Every field whose annotation listenerName matches and whose value is
                        // non-null is set in turn; a later match of the same listener type
                        // replaces an earlier one.
                        for (int i = 0; i < attrs.size(); i++) {
                            Map.Entry<ViewAttrs, Field> each = attrs.get(i);
                            ViewAttrs vat = each.getKey();
                            Field field = each.getValue();
                            if (!TextUtils.isEmpty(vat.listenerName())
                                    && vat.listenerName().equals(item)
                                    && field.get(obj) != null) {
                                setListener(view, field.get(obj));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Rethrows the reflection exception unchanged, so a checked IllegalAccessException
            // escapes without being declared.
            throw sneakyThrow(e);
        }
    }

    /**
     * 将变量的值绑定到TextView上
     */
    public static void bindValue(View view, ViewAttrs attrs, Object... values) {
        String variable = attrs.variable();
        // Binds only into TextViews, and only when a path and at least one value are given.
        if (!(view instanceof TextView) || TextUtils.isEmpty(variable) || values == null || values.length == 0) {
            return;
        }

        String sourceFormat = null;
        // The form is "path@resName", e.g. "user.name@welcome" gives path "user.name" and string
        // resource "welcome"; with no '@', or more than one, the format lookup is skipped.
        String[] format = variable.split("@");
        if (format.length == 2) {
            Context context = view.getContext();
            // getIdentifier returns 0 when no such string exists; the value is then set
            // unformatted.
            int id = context.getResources().getIdentifier(format[1], "string", context.getPackageName());
            if (id != 0) {
                sourceFormat = context.getString(id);
            } else {
                Log.e(TAG, "无法找到名为" + format[1] + "的资源id");
            }
        }

        String formats = format[0];
        Object model = values[0];

        // Walks the path from values[0], e.g. "user.name" reads getUser() on the model and then
        // getName() on the result; a null partway makes every later step return null.
        String[] names = formats.split("\\.");
        for (String each : names) {
            model = getFieldValue(each, model);
        }

        // A null result leaves the TextView's current text untouched.
        if (model != null) {
            String value = model.toString();
            if (sourceFormat != null) {
                // The value is the format's only argument, e.g. "Hello %s" with "Ann" gives "Hello
                // Ann".
                value = String.format(sourceFormat, value);
            }
            ((TextView) view).setText(value);
        }
    }

    /**
     * 根据id查找view
     */
    public static View findViewById(Object container, int resId) {
        if (container instanceof Activity) {
            return ((Activity) container).findViewById(resId);
        } else if (container instanceof View) {
            return ((View) container).findViewById(resId);
        } else if (container instanceof Window) {
            return ((Window) container).findViewById(resId);
        }
        // Any other container type yields null, which initialize reports as a missing view.
        return null;
    }

    /**
     * 根据变量名，反射调用其get方法获取值，取不到时读取同名的public变量
     */
    public static Object getFieldValue(String name, Object model) {
        boolean succ = false;
        Object val = null;
        String methodName = "get" + name;
        try {
            Method[] methods = model.getClass().getMethods();
            for (Method method : methods) {
                // Matching ignores case, so "name" finds getName; each match is invoked, the last
                // value wins, and a method that needs arguments throws and ends the loop.
                if (method.getName().equalsIgnoreCase(methodName)) {
                    succ = true;
                    val = method.invoke(model);
                }
            }
        } catch (Exception ex) {
            // ignore
        }

        // The public field is read only when the getter gave null or was absent.
        if (val == null) {
            try {
                Field field = model.getClass().getField(name);
                if (field != null) {
                    succ = true;
                    val = field.get(model);
                }
            } catch (Exception ex) {
                // ignore
            }
        }

        // Logs only when no getter or public field matched; a member that returns null stays
        // silent.
        if (!succ) {
            String error = "找不到名为" + name + "的变量，该变量是否为public或者实现了get方法？";
            System.out.println(error);
            Log.e(TAG, error);
        }
        return val;
    }

    public static <T> T getViewHolder(View view, Class<T> type) {
        Object holder = view.getTag();
        // Reuses the tag only if its class is exactly type; a subclass instance is replaced.
        if (holder == null || !holder.getClass().equals(type)) {
            try {
                // Requires a no-argument constructor; setAccessible lets it be private.
                Constructor<T> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                holder = c.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("实例化 ViewHolder失败，请确定ViewHolder为static无参构造类");
            }
            // Tagged before binding, so fields with setTag then retag their own views, not this
            // root.
            view.setTag(holder);
            into(holder, view);
        }
        return (T) holder;
    }

    /**
     * 为变量注入View对象，并继续调用applyAttrs为该View对象赋值
     */
    public static void initialize(Object object, Object root, Object... params) {

        // object must be non-null, since readAttrs calls getClass on it.
        final List<Map.Entry<ViewAttrs, Field>> attrs = readAttrs(object);

        try {
            for (Map.Entry<ViewAttrs, Field> each : attrs) {
                final ViewAttrs vat = each.getKey();
                final Field field = each.getValue();
                final Object oi = field.get(object);

                View res = null;
                // A field already holding a View keeps it, and no id lookup or listener binding
                // happens.
                if (oi != null && oi instanceof View) {
                    res = (View) oi;
                } else {
                    // -1 means the field carries no view id.
                    if (vat.value() != -1) {
                        res = findViewById(root, vat.value());
                        applyListeners(object, res, vat.listeners(), attrs);
                    }
                }
                if (res != null) {
                    applyAttrs(res, vat, params);
                    // 设置tag
                    if (vat.setTag()) {
                        res.setTag(object);
                    }
                    try {
                        // Writes only when the field does not already hold this exact view.
                        if (field.get(object) != res) {
                            field.set(object, res);
                        }
                    } catch (IllegalArgumentException e) {
                        // Reports a field whose declared type cannot hold the found view.
                        throw new IllegalArgumentException("无法为名为" + field.getName() + "的变量赋值，由于定义的变量类型为" + field.getType().getCanonicalName() + " 而实际类型为:"
                                + res.getClass().getCanonicalName());
                    }
                }
                if (res == null) {
                    System.out.println("无法找到id为" + vat.value() + "的View，变量名为:" + field.getName());
                }
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException propagates; any other exception ends the loop quietly
            // and leaves the remaining fields unbound.
            throw e;
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 为变量绑定View对象
     */
    public static void into(Object object, View view, Object... params) {
        initialize(object, view, params);
    }

    /**
     * 为变量绑定Activity对象
     */
    public static void into(Object object, Activity act, Object... params) {
        if (null != act) {
            if (object == null) {
                // A null object means the Activity binds its own fields.
                object = act;
            }
            initialize(object, act, params);
        }
    }

    /**
     * 将Activity中的变量与Activity的View绑定
     */
    public static void into(Activity act, Object... params) {
        into(null, act, params);
    }

    /**
     * 读取View属性
     */
    public static List<Map.Entry<ViewAttrs, Field>> readAttrs(Object object) {
        List<Map.Entry<ViewAttrs, Field>> attrs = new ArrayList<Map.Entry<ViewAttrs, Field>>();
        Class<?> type = object.getClass();
        // Walks up to Object, so subclass fields come first, followed by inherited private fields.
        while (type != Object.class) {
            Field[] fields = type.getDeclaredFields();
            for (Field field : fields) {
                ViewAttrs each = field.getAnnotation(ViewAttrs.class);
                if (each != null) {
                    // Made accessible here so initialize can read and write private fields.
                    field.setAccessible(true);
                    attrs.add(new AbstractMap.SimpleEntry<ViewAttrs, Field>(each, field));
                }
            }
            type = type.getSuperclass();
        }
        return attrs;
    }

    public static void setListener(View view, Object listener) {
        // Only the first interface in this order is used; an object that is both a click and a
        // touch listener becomes only the click listener.
        if (listener instanceof View.OnClickListener) {
            view.setOnClickListener(((View.OnClickListener) listener));
        } else if (listener instanceof View.OnTouchListener) {
            view.setOnTouchListener((View.OnTouchListener) listener);
        } else if (listener instanceof View.OnFocusChangeListener) {
            view.setOnFocusChangeListener((View.OnFocusChangeListener) listener);
        } else if (listener instanceof View.OnKeyListener) {
            view.setOnKeyListener((View.OnKeyListener) listener);
        }
    }

    /**
     * 原样抛出异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is.
        throw (T) thrown;
    }

}
