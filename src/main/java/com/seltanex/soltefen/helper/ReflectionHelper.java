package com.seltanex.soltefen.helper;

import java.lang.reflect.Field;

/** Reaches fields that a class does not expose. */
public class ReflectionHelper {

    /**
     * Sets the int field of that name, declared by the object's class or one of its super
     * classes. Returns false when there is no such field or it cannot be set.
     */
    public static boolean setFiledIntValue(Object target, String fieldName, int value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.setInt(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException | RuntimeException e) {
                return false;
            }
        }
        return false;
    }
}
