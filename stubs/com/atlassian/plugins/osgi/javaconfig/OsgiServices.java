// Stand-in for osgi-javaconfig's OsgiServices: the host fills services.
package com.atlassian.plugins.osgi.javaconfig;

import java.util.HashMap;
import java.util.Map;

public class OsgiServices {
	public static final Map<Class<?>, Object> services = new HashMap<>();

	public static <T> T importOsgiService(Class<T> type) {
		return type.cast(services.get(type));
	}
}
