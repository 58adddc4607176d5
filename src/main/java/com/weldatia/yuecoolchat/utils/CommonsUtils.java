package com.weldatia.yuecoolchat.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Groups a list into a map by the value one getter of each element returns, keeping the order
 * of first appearance (when the map is a LinkedHashMap).
 */
public class CommonsUtils {

    @SuppressWarnings("unchecked")
    public static <K, T> void listGroup2Map(List<T> list, Map<K, List<T>> map, Class<T> clazz, String methodName) {
        if (list == null || map == null) {
            return;
        }
        try {
            Method getter = clazz.getMethod(methodName);
            for (T item : list) {
                K key = (K) getter.invoke(item);
                List<T> group = map.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    map.put(key, group);
                }
                group.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + "." + methodName, e);
        }
    }
}
