package com.caltelix.cc.app.toolkit.cam.app_component_management;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A factory for getting instances for components (implementations of API's)
 * A cache stores the instances and returns always the same instance instead of creating a new one, every time 
 * it will be asked for it
 * 
 *
 */
final class ComponentFactory{

	/**
	 * A cache for instances of API and component pairs 
	 */
	private static Map<Class, Object> instanceCache = new HashMap<Class, Object>(); 
	
	private ComponentFactory(){
		/* hide constructor */
	}
	
	/**
	 * Create a new instance of the given type, using a constructor.
	 * First it will be tried to create use a constructor with arguments, that require a context (Context.class)
	 * only one parameter will be set. Second it will try to create an instance using a constructor without any arguments 
	 * @param clazz type to create
	 * @param context a context argument, if needed
	 * @return a new instance of the given type, or null if none could be created
	 */

	@SuppressWarnings("unchecked")
	private static <T> T instantiate(Class<T> clazz, Context context) {
		// Non-public constructors are never tried, and the result is null when no public Context
		// or no-argument constructor exists. Constructor exceptions are logged and swallowed.
		Object result = null;
		
		@SuppressWarnings("rawtypes")
		Constructor[] constructors = clazz.getConstructors();
		// The loop does not stop on success. When a class has both kinds of constructor, both are
		// invoked, and the one later in getConstructors() order, which is unspecified, is kept.
		for(int i = 0; i < constructors.length; i++){
			Constructor<?> current = constructors[i];
			Class<?>[] parameters = current.getParameterTypes();
			if(parameters != null && parameters.length == 1&& parameters[0].equals(Context.class)){
				try{
					result = current.newInstance(context);
				}catch(Exception e){
					Log.e(ComponentFactory.class.getSimpleName(), "Could not instantiate " + clazz.getName(), e);
				}
			}			
			if(parameters == null || parameters.length == 0){
				try{
					result = current.newInstance();
				}catch(Exception e){
					Log.e(ComponentFactory.class.getSimpleName(), "Could not instantiate " + clazz.getName(), e);
				}
				
							
		}
		
	}
	return (T)result;
	}
	
	/**
	 * Get the instance of the given type from the cache or instantiate the type and set it into the cache
	 * @param clazz the component of the type to be instantiated 
	 * @param context a context , if needed
	 * @return the cached or newly created instance, may be null
	 */
	@SuppressWarnings("unchecked")
	static <T> T getInstance(Class<T> clazz, Context context){
		Object result = null;
		
		// The cache is keyed by component class only. This gives one instance per class for the
		// whole process, built with the context of the first request.
		if(instanceCache.containsKey(clazz)){
			result = instanceCache.get(clazz);
				
		}else{
			result = instantiate(clazz, context);
			// Null is not cached, so a class that cannot be built is retried on every request.
			if(result != null){
				instanceCache.put(clazz, result);
			}
		}
		return (T) result;
	}
}
