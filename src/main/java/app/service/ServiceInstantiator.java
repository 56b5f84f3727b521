/*
 * Creates an instance of a provider class through its public no-argument constructor, typed as the
 * given interface.
 */
package app.service;

import java.util.ServiceConfigurationError;

/**
 * 服务实例化工具类。
 */
public final class ServiceInstantiator {

    public static <T> T instantiate(Class<?> providerClass, Class<T> spiClass) {
        try {
            // asSubclass throws ClassCastException when the provider is not a spiClass subtype;
            // that and every reflective failure become a ServiceConfigurationError naming the
            // provider.
            return providerClass.asSubclass(spiClass).getConstructor().newInstance();
        } catch (Exception e) {
            throw new ServiceConfigurationError("Provider " + providerClass.getName() + " could not be instantiated.", e);
        }
    }
}
