/*
 * Prefixes a name with the class's package as a path, so a.b and x.png give a/b/x.png.
 */
package com.ralrorix.core.android.utils;

public class ResourceUtils {

	public static String getResourceUri(Class<?> clazz, String resourceName) {
		return clazz.getPackage().getName().replaceAll("\\.", "/") + "/" + resourceName;
	}
	
}
