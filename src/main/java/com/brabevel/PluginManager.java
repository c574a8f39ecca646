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

    public static void loadPlugins(Class clazz, Set<String> set) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (clazz == null || set == null)
            return;

        HashMap<String, Object> mms = new HashMap<>();

        for (String str : set) {
            Class<?> cls = Class.forName(str);

            if (IRouteLoad.class.isAssignableFrom(cls)) {

                IRouteLoad loadClz = (IRouteLoad) cls.newInstance();

                loadClz.onInitStatistics(mms);
            }
        }

        plugins.put(clazz, mms);
    }

    public static <Plugin> List<Plugin> getPlugins(Class<Plugin> clazz) {

        HashMap plugins2 = plugins.get(clazz);

        if (plugins2 != null && !plugins2.isEmpty())
            return valuesToList(plugins2);

        return null;
    }

    public static <Plugin> List<Plugin> valuesToList(HashMap<String, Plugin> maps) {
        return new ArrayList<Plugin>(maps.values());
    }
}
