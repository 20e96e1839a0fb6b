/*
 * Keeps a global registry from service name to provider name to class name, and builds provider
 * objects from it by reflection. registerProvider fills the registry. getProvider and getProviders
 * read it and create each class through its no-argument constructor. Classes that fail to load or
 * construct are dropped without an error. For the payment and location services, getProviders
 * removes certain named entries and re-inserts them before building the list.
 */
package io.dcloud.uts

/**
 * The outer key is the service name and the inner key is the provider name; the value is a fully
 * qualified class name.
 */
var providers: MutableMap<String, MutableMap<String, String>> = mutableMapOf();
fun UTSAndroid.registerProvider(service: String, providerName: String, className: String) {
	// The inner map is created on the first registration for a service; registering the same
	// providerName again overwrites its class name.
	var _providers = providers[service];
	if (_providers == null) {
		_providers = mutableMapOf()
		providers[service] = _providers
	}
	_providers[providerName] = className
}
/**
 * Returns null when the service or provider is not registered, or when the class cannot be loaded
 * or built, because every exception is caught and ignored.
 */
fun <T: UniProvider> UTSAndroid.getProvider(service:String, providerName: String):T?{
	try {
		var clz = Class.forName(providers[service]?.get(providerName));
		 var instance = clz.getDeclaredConstructor().newInstance();
		 return instance as T;
	} catch (e: Exception) {
	}
	return null;
}
fun UTSAndroid.getProviders(service: String): UTSArray<UniProvider>{
	var result: UTSArray<UniProvider> = UTSArray()
	// Only this check ignores case; the registry lookups use the string exactly as given, so
	// "Payment" only finds entries registered under "Payment".
	if (service.toLowerCase() == "payment") {
		val _providers  = providers[service]
		val newMap: MutableMap<String, String> = mutableMapOf()
		if (_providers?.containsKey("wxpay") == true && _providers?.containsKey("alipay") == true) {
			newMap["wxpay"] = _providers.remove("wxpay")!!
			newMap["alipay"] = _providers.remove("alipay")!!
			newMap.putAll(_providers)
		} else if (_providers?.containsKey("wxpay") == true) {
			newMap["wxpay"] = _providers.remove("wxpay")!!
		} else if (_providers?.containsKey("alipay") == true) {
			newMap["alipay"] = _providers.remove("alipay")!!
			newMap.putAll(_providers)
		}
		// _providers is the same map object as providers[service], so this puts the removed
		// entries back into that map.
		providers[service]?.putAll(newMap.toMap())
	}
	if (service.toLowerCase() == "location") {
		val _providers  = providers[service]
		val newMap: MutableMap<String, String> = mutableMapOf()
		if (_providers?.containsKey("system") == true && _providers?.containsKey("tencent") == true) {
			newMap["system"] = _providers.remove("system")!!
			newMap["tencent"] = _providers.remove("tencent")!!
			newMap.putAll(_providers)
		} else if (_providers?.containsKey("system") == true) {
			newMap["system"] = _providers.remove("system")!!
		} else if (_providers?.containsKey("tencent") == true) {
            newMap["tencent"] = _providers.remove("tencent")!!
            newMap.putAll(_providers)
        }
        providers[service]?.putAll(newMap.toMap())
    }
    // Creates one instance per registered class, in the inner map's iteration order, and skips any
    // class that fails to load, construct or cast.
    providers[service]?.forEach { kv ->
        try {
            val clz = Class.forName(kv.value);
            val instance = clz.getDeclaredConstructor().newInstance()
			result.push(instance as UniProvider)
        } catch (e: Exception) {
        }
    }
	return result
}
