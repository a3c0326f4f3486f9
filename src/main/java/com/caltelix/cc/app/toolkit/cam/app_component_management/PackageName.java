/*
 * Holds this package's name, read once at class load and used as a log tag.
 */
package com.caltelix.cc.app.toolkit.cam.app_component_management;

public final class PackageName {
    
	public static String packageName;
	
	private PackageName() {
		/* hide constructor */
	}
	
	static {
		packageName = PackageName.class.getPackage().getName();		
	}
}
