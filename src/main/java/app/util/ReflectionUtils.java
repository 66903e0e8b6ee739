package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Flattens a parsed config: the object and each object held in its fields are put in the map
 * under prefix + their class name.
 */
public class ReflectionUtils {

    public static void putFieldValues(Map<String, Object> map, Class<?> cls, Object obj, String prefix) {
        if (obj == null || map.containsKey(prefix + cls.getName())) {
            return;
        }
        map.put(prefix + cls.getName(), obj);
        for (Field field : cls.getDeclaredFields()) {
            Class<?> type = field.getType();
            if (Modifier.isStatic(field.getModifiers()) || type.isPrimitive() || type.isArray()
                    || type.getName().startsWith("java.") || type.isEnum()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) {
                    putFieldValues(map, value.getClass(), value, prefix);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
