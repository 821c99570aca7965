// Stand-in for the JCore SDK (cn.jiguang.reflect): creates an object through a constructor found by reflection.
package cn.jiguang.reflect;

import java.lang.reflect.InvocationTargetException;

public class ReflectHelper {
    public static <T> T newInstance(Class<T> cls, Object[] args, Class<?>[] types)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        return cls.getConstructor(types).newInstance(args);
    }
}
