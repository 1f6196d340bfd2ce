/*
 * Creates objects reflectively from a Class and optional arguments. newInstance returns default
 * collections for Set, List and Map interfaces and builds arrays. For other classes it asks
 * findConstructor for a public constructor whose parameters fit the arguments' runtime classes.
 * Failing that, it uses the no-arg constructor, and finally calls the first public constructor
 * with nulls.
 */
package com.netease.loginapi;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 反射使用的工具类
 */
public class ReflectionUtil {

    /**
     * Eleven entries: String, plus int, float, boolean, long and double in both primitive and
     * wrapper form.
     */
    public static List<Class<?>> supportedTypes = new ArrayList<Class<?>>();
    /**
     * Maps those five primitive classes to their wrappers, e.g. int.class to Integer.class.
     */
    public static HashMap<Class<?> ,Class<?>> primitiveToWrapper = new HashMap<Class<?>, Class<?>>();
    static {
        primitiveToWrapper.put(int.class ,Integer.class);
        primitiveToWrapper.put(float.class ,Float.class);
        primitiveToWrapper.put(boolean.class ,Boolean.class);
        primitiveToWrapper.put(long.class ,Long.class);
        primitiveToWrapper.put(double.class ,Double.class);
        supportedTypes.add(String.class );
        supportedTypes.add(Integer.TYPE);
        supportedTypes.add(Float.TYPE);
        supportedTypes.add(Boolean.TYPE);
        supportedTypes.add(Long.TYPE);
        supportedTypes.add(Double.TYPE);
        supportedTypes.add(Integer.class );
        supportedTypes.add(Float.class );
        supportedTypes.add(Boolean.class );
        supportedTypes.add(Long.class );
        supportedTypes.add(Double.class );

    }

    /**
     * With non-empty args, returns the first public constructor that has exactly args.length
     * parameters and accepts every argument, or null if none does. With null or empty args,
     * returns the public no-arg constructor, and getConstructor throws NoSuchMethodException if
     * there is none.
     */
    public static Constructor<?> findConstructor(Class<?> type, Object[] args) throws NoSuchMethodException {
        if (args != null && args.length != 0) {
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] parameterTypes = constructor.getParameterTypes();
                int paramCount;
                if (parameterTypes == null) {
                    paramCount = 0;
                } else {
                    paramCount = parameterTypes.length;
                }
                if (paramCount > 0 && paramCount == args.length) {
                    int index = 0;
                    for (Class<?> paramType : constructor.getParameterTypes()) {
                        Object arg = args[index];
                        // A null argument fits any parameter type, since it has no class to
                        // compare.
                        if (arg != null) {
                            Class<?> argType = arg.getClass();
                            boolean match;
                            // Primitive and wrapper parameters both accept the wrapper argument,
                            // but nothing is widened: an Integer does not fit a long parameter.
                            if (Integer.class.isAssignableFrom(paramType) || int.class.isAssignableFrom(paramType)) {
                                match = Integer.class.isAssignableFrom(argType) || int.class.isAssignableFrom(argType);
                            } else if (Double.class.isAssignableFrom(paramType) || double.class.isAssignableFrom(paramType)) {
                                match = Double.class.isAssignableFrom(argType) || double.class.isAssignableFrom(argType);
                            } else if (Float.class.isAssignableFrom(paramType) || float.class.isAssignableFrom(paramType)) {
                                match = Float.class.isAssignableFrom(argType) || float.class.isAssignableFrom(argType);
                            } else if (Long.class.isAssignableFrom(paramType) || long.class.isAssignableFrom(paramType)) {
                                match = Long.class.isAssignableFrom(argType) || long.class.isAssignableFrom(argType);
                            } else if (Boolean.class.isAssignableFrom(paramType) || boolean.class.isAssignableFrom(paramType)) {
                                match = Boolean.class.isAssignableFrom(argType) || boolean.class.isAssignableFrom(argType);
                            } else {
                                // Other types need an exact class match, so an ArrayList argument
                                // does not fit a List parameter.
                                match = paramType != null && paramType.equals(argType);
                            }
                            // 参数类型不匹配时停止计数，该构造方法不可用
                            if (!match) {
                                break;
                            }
                        }
                        index++;
                    }
                    // Example: args {5, "a"} against (int, String) reaches index 2 and that
                    // constructor is returned. Against (long, String) the loop breaks at index 0
                    // and the next constructor is tried.
                    if (index == paramCount) {
                        return constructor;
                    }
                }
            }
            return null;
        }

        Constructor<?> constructor = type.getConstructor(null);
        constructor.setAccessible(true);
        return constructor;
    }


    /**
     * Concrete Set, List or Map classes skip the default-collection shortcuts and are constructed
     * like any other class. Other interfaces give null, and Iterator throws.
     */
    public static Object newInstance(Class<?> type, Object... args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if(Set.class.isAssignableFrom(type)) {
            if(type.isInterface()) {
                return new HashSet();
            }
        }
        else if(List.class.isAssignableFrom(type)) {
            if(type.isInterface()) {
                return new ArrayList();
            }
        }
        else if(Map.class.isAssignableFrom(type)) {
            if(type.isInterface()) {
                return new HashMap();
            }
        }
        else {
            if(type.isArray()) {
                int length = 0;
                if((args) != null && (args.length != 0)) {
                    // The first argument must be an Integer length, e.g. String[].class with {3}
                    // gives new String[3]; with no arguments the array is empty.
                    length = (Integer) args[0];
                }

                return Array.newInstance(type.getComponentType(), length);
            }

            if(Iterator.class.isAssignableFrom(type)) {
                if(type.isInterface()) {
                    throw new UnsupportedOperationException("Iterator is not implements");
                }
            }
            else if(type.isInterface()) {
                return null;
            }
        }

        if((args) != null) {
            if(args.length > 0) {
                Constructor<?> constructor = findConstructor(type, args);
                if(constructor != null) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                }
            }
        }

        try {
            // Needs an accessible no-arg constructor; any exception, including one thrown by the
            // constructor itself, leads to the fallback below.
            return type.newInstance();
        }catch(Exception e) {
            Constructor<?>[] constructors = type.getConstructors();
            if((constructors != null) && (constructors.length > 0)) {
                // Uses whichever public constructor the array lists first, passing null for every
                // parameter; a class with no public constructor gives null.
                Constructor<?> constructor = constructors[0];
                constructor.setAccessible(true);
                Class<?>[] parameterTypes = constructor.getParameterTypes();
                int paramCount = 0;
                if(parameterTypes != null) {
                    paramCount = parameterTypes.length;
                }

                return constructor.newInstance(new Object[paramCount]);
            }

            return null;
        }

    }

}
