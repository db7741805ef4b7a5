/*
 * Static helpers that load a class by name and return a declared field, a declared method, or
 * whether a public method exists. Any exception gives null or false instead of being thrown.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Field getField(String className, String fieldName)
    {
        Field ret = null;
        try
        {
            // getDeclaredField sees only fields declared on that class itself, not inherited ones.
            ret = Class.forName(className).getDeclaredField(fieldName);
        }
        catch (Exception e)
        {
        }

        return ret;
    }

    public static Method getMethod(String className, String methodName, Class[] parameterTypes)
    {
        Method ret = null;
        try
        {
            ret = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
        }
        catch (Exception e)
        {
        }

        return ret;
    }

    public static boolean hasMethod(String className, String methodName, Class[] parameterTypes)
    {
        boolean ret = false;
        try
        {
            Class clazz = Class.forName(className);
            // getMethod, unlike getDeclaredMethod above, finds only public methods but includes
            // inherited ones. A null parameterTypes looks for a no-argument method.
            Method tmp = parameterTypes != null ? clazz.getMethod(methodName, parameterTypes) : clazz.getMethod(methodName);
            ret = tmp != null;
        }
        catch (Exception e)
        {
        }

        return ret;
    }
}
