package net.torritra.utils;

/**
 * 按类名加载另一模块的页面类。
 */
public class ClassLoaderUtil {

    public static Class loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
