// Stand-in for the host's service register; the host registers its services in it.
package org.talend.core;

import java.util.HashMap;
import java.util.Map;

public class GlobalServiceRegister {

    private static final GlobalServiceRegister DEFAULT = new GlobalServiceRegister();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static GlobalServiceRegister getDefault() {
        return DEFAULT;
    }

    public Object getService(Class<?> type) {
        return services.get(type);
    }

    public void registerService(Class<?> type, Object service) {
        services.put(type, service);
    }
}
