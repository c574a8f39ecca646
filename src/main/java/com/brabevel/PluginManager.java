/*
 * Registry keyed by a Class. loadPlugins instantiates every named class that implements IRouteLoad
 * and lets each one fill a single shared String-to-Object map, which is stored under the key.
 * getPlugins returns that map's values as a new list, or null.
 */
package com.brabevel;

import com.brabevel.sdk.connector.IRouteLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PluginManager {
    /**
     * plugin的map，使用两级map来解决
     */
    public static HashMap<Class, HashMap<String, Object>> plugins = new HashMap<>();

    /**
     * If any name fails to load or instantiate, nothing is stored, because put runs only after the
     * loop. Classes that don't implement IRouteLoad are loaded but skipped, and a second call with
     * the same key replaces the earlier map.
     */
    public static void loadPlugins(Class clazz, Set<String> classNames) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (clazz == null || classNames == null)
            return;

        HashMap<String, Object> routePlugins = new HashMap<>();

        for (String className : classNames) {
            Class<?> cls = Class.forName(className);

            if (IRouteLoad.class.isAssignableFrom(cls)) {

                IRouteLoad routeLoad = (IRouteLoad) cls.newInstance();

                // All loaders write into the same map, so a key written by a later loader
                // overwrites an earlier one.
                routeLoad.onInitStatistics(routePlugins);
            }
        }

        plugins.put(clazz, routePlugins);
    }

    public static <Plugin> List<Plugin> getPlugins(Class<Plugin> clazz) {

        // The map is raw, so its values are never checked against clazz; a wrong type fails only
        // when the caller uses an element.
        HashMap classPlugins = plugins.get(clazz);

        if (classPlugins != null && !classPlugins.isEmpty())
            return valuesToList(classPlugins);

        // An unknown key and an empty map both give null, not an empty list.
        return null;
    }

    public static <Plugin> List<Plugin> valuesToList(HashMap<String, Plugin> maps) {
        return new ArrayList<Plugin>(maps.values());
    }
}
