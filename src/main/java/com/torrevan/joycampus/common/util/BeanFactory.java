/*
 * Finds the implementation of an interface by its class name in bean.properties on the classpath.
 * It creates that implementation once through its no-argument constructor and caches it per
 * interface. The properties are loaded lazily on the first lookup and kept for the process. Both
 * the cache and the lazy load rely on getImpl being synchronized, since getProperties takes no
 * lock of its own.
 */
package com.torrevan.joycampus.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 业务引擎工厂: 根据接口取得它的实现
 * 接口与实现类的对应关系写在类路径根目录的配置文件 bean.properties 中
 * (接口的全类名=实现类的全类名), 因此 common 不需要引用 parent 中的类;
 * 每个接口只创建一个实现对象, 之后都返回这个对象; 没有配置或者创建失败时返回 null
 */
public class BeanFactory {
    /**
     * 配置文件在类路径中的名称
     */
    public static final String CONFIG_FILE = "bean.properties";

    private static Properties properties;
    /**
     * Only successful creations are stored, so an interface with no entry or a failed creation is
     * looked up again on every call.
     */
    private static final Map<Class<?>, Object> beans = new HashMap<>();

    private BeanFactory() {
    }

    /**
     * 取得接口 clazz 的实现对象
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getImpl(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object bean = beans.get(clazz);
        if (bean != null) {
            return (T) bean;
        }
        String implName = getProperties().getProperty(clazz.getName());
        if (implName == null || implName.trim().length() == 0) {
            return null;
        }
        try {
            Class<?> implClass = Class.forName(implName.trim());
            bean = implClass.getDeclaredConstructor().newInstance();
            // An object that does not implement clazz is dropped without caching, so the unchecked
            // cast below cannot fail.
            if (!clazz.isInstance(bean)) {
                return null;
            }
            beans.put(clazz, bean);
            return (T) bean;
        } catch (ReflectiveOperationException | LinkageError e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Properties getProperties() {
        if (properties == null) {
            Properties p = new Properties();
            InputStream in = BeanFactory.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
            // A missing or unreadable file still leaves an empty or partly loaded Properties
            // cached, so later lookups find no entry instead of retrying the load.
            if (in != null) {
                try {
                    p.load(in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            properties = p;
        }
        return properties;
    }
}
