// Stand-in for ARouter (its route table needs its Gradle plugin or dex scanning, neither runs here):
// navigation(Class) gives the provider that the app registers in META-INF/services, through
// java.util.ServiceLoader, one instance per service; null when none is registered.
package com.alibaba.android.arouter.launcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        if (!providers.containsKey(service)) {
            Iterator<? extends T> found = ServiceLoader.load(service, service.getClassLoader()).iterator();
            providers.put(service, found.hasNext() ? found.next() : null);
        }
        return (T) providers.get(service);
    }
}
