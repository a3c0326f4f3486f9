/*
 * Keeps one registry, created by initialize, that maps API classes to their bindings and hands out
 * component instances for them. initialize reads the application's manifest meta-data. For each
 * key starting with the modules prefix, it loads every comma-separated class name, instantiates it
 * through ComponentFactory and calls its register method. Bindings are added to the map through
 * register and registerAll. A lookup goes from the API class to an ApiBinding, then to the default
 * binding, a named binding or all bindings, and resolveComponent turns each binding's component
 * class into an instance cast to the API type.
 */
package com.caltelix.cc.app.toolkit.cam.app_component_management;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the central hub of the AppComponent management
 *
 */
public class AppComponentRegistry {

	private final Context context;
	private static AppComponentRegistry instance = null;
	
	private static final String MODULES_PREFIX = "app_component_management.modules";
	
	/**
	 * Keys are the exact classes from ComponentBinding.getApi, and lookups use the exact class the
	 * caller passes, so a subtype or supertype of a registered API finds nothing.
	 */
	Map<Class,ApiBinding> bindings;
	
	public AppComponentRegistry(Context context){
		this.context = context;
		bindings = new HashMap<Class, ApiBinding>();
	}
	
    public static AppComponentRegistry initialize(Application application){
	    final String TAG = PackageName.packageName;
    	
    	// The lock is the Application object passed in. instance is assigned before loadModules
    	// runs, so if loading throws, instance stays set and any later initialize call throws
    	// ILLEGAL_STATE.
    	synchronized(application){
    		if(instance != null){
	    		throw new AppComponentException("App Components Registry is already created", ErrorType.ILLEGAL_STATE);
    		}
    		instance = new AppComponentRegistry(application);
    		instance.loadModules();
        	return instance;
    	}
    }

    private void loadModules() {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            // A manifest with no meta-data at all is an error, while meta-data without any
            // matching key simply loads no modules.
            if (metaData == null) {
                throw new AppComponentException(
                        "No module definition available. Insert \n"
                                + "<meta-data android:name=\"app_component_management.modules.ABC\" "
                                + "android:value=\"com.caltelix.cc.app.toolkit.cam.modules.ABCModule\" />\n"
                                + " in the AndroidManifest.xml.", ErrorType.ILLEGAL_STATE);
            }

            for( String key : metaData.keySet()){
                // Any key beginning with the prefix counts, for example
                // app_component_management.modules.ABC; the part after the prefix is not used, and
                // the keys are not sorted, so modules load in whatever order the Bundle yields.
                if (key != null && key.startsWith(MODULES_PREFIX)) {
                    final String TAG = PackageName.packageName;
                    loadModule(metaData, key);
                }
            }
        } catch (PackageManager.NameNotFoundException npe) {
		    final String TAG = PackageName.packageName;
            new StringBuilder("Failed to load meta-data: ").append(npe.getMessage());

            // Both checked exceptions caught here are rewrapped as AppComponentException with
            // ILLEGAL_STATE.
            throw new AppComponentException(npe, ErrorType.ILLEGAL_STATE);
        } catch (ClassNotFoundException cnt) {
            final String TAG = PackageName.packageName;
            new StringBuilder("Class not found: ").append(cnt.getMessage());

            throw new AppComponentException(cnt, ErrorType.ILLEGAL_STATE);
        }
    }

    private void loadModule(Bundle metaData, String key) throws ClassNotFoundException {
	    final String TAG = PackageName.packageName;
        String value = metaData.getString(key);
        if (value != null) {
            // Bundle.getString returns null for a value that is not a String, and such a key is
            // skipped; otherwise each comma-separated entry is trimmed, so "a.B, c.D" loads a.B
            // and then c.D.
            String[] modules = value.split(",");
            for (String module : modules) {
                new StringBuilder("try to load module class: ").append(module.trim());

                Class<?> cls = Class.forName(module.trim());

    		    new StringBuilder("instantiate module: ").append(module.trim());

                // The cast throws ClassCastException if the class is not an
                // AbstractComponentModule, and that exception leaves initialize unwrapped.
                AbstractComponentModule componentModule = AbstractComponentModule.class
                        .cast(ComponentFactory.getInstance(cls, context));

    		    new StringBuilder("register module binding: ").append(componentModule.toString());

                componentModule.register();
            }
        }
    }

    /**
     * Returns null before initialize has run.
     */
    public static AppComponentRegistry getInstance(){
    	return instance;
    }

    /**
     * Returns null when the binding is null, when no instance could be created (Class.cast(null)
     * returns null), or when the instance does not fit clazz, which is reported with Log.wtf.
     * ComponentFactory caches by component class, so every resolve of that class returns the same
     * object, even across different APIs.
     */
    private <T> T resolveComponent(ComponentBinding binding, Class<T> clazz) {
        T result = null;
        if (binding != null) {
            Object obj = null;            
            try {
                obj = ComponentFactory.getInstance(binding.getComponent(), context);
                result = clazz.cast(obj);
            } catch (ClassCastException cce) {
                String type = "null";
                if (obj != null) {
                    type = obj.getClass().getName();
                }
                Log.wtf(PackageName.packageName,  "The component '" + type + "' registered for the requested interface '" + clazz.getName()
                    + "' could not be cast to this interface!");
            }
        }
        return result;
    }
    
    /**
     * Uses only the binding stored under the default qualifier, so an API bound only under, say,
     * "fast" returns null here and is found only through getComponentByQualifier(clazz, "fast").
     */
    public <T> T getComponent(final Class<T> clazz){
        ApiBinding apiBinding = bindings.get(clazz);

        T result = null;
        if(apiBinding != null){
            ComponentBinding binding = apiBinding.getDefaultBinding();
            result = resolveComponent(binding, clazz);
        }

        if (result == null) {
        	final String TAG = PackageName.packageName;
            new StringBuilder("No component could be found for requested interface '").append(clazz.getName()).append("'.");
        }

        return result;
    }

    /**
     * Returns all components registered for the given interface.
     */
    public <T> List<T> getComponents(final Class<T> clazz){
        List<T> result = new ArrayList<T>();
        ApiBinding apiBinding = bindings.get(clazz);

        if(apiBinding != null){

            // Order follows the qualifier HashMap, not registration order, and bindings that
            // resolve to null are left out, so the list may be empty but is never null.
            for(ComponentBinding binding : apiBinding.getBindings()){
                T obj = resolveComponent(binding, clazz);
                if (obj != null) {
                    result.add(obj);
                }
            }
        }
        return result;
    }

    public <T> T getComponentByQualifier(Class<T> clazz, String qualifier){
        ApiBinding apiBinding = bindings.get(clazz);

        T result = null;
        if(apiBinding != null){

            // The qualifier is matched exactly: passing null or "" does not reach the default
            // binding, because ApiBinding maps those to "default" only when adding.
            ComponentBinding binding = apiBinding.getBinding(qualifier);
            result = resolveComponent(binding, clazz);
        }

        if (result == null) {
            final String TAG = PackageName.packageName;
            new StringBuilder("No component could be found for requested interface '").append(clazz.getName()).append("' with the qualifier '").append(qualifier).append("'.");
        }
        return result;
    }

    public void register(ComponentBinding binding){
    	
    	Class apiClass = binding.getApi();
    	
    	// A binding for a known API joins its existing ApiBinding, replacing any earlier binding
    	// with the same qualifier; otherwise a new ApiBinding is created around it.
    	if(bindings.containsKey(apiClass)){
    		final String TAG = PackageName.packageName;
    		new StringBuilder("api (").append(binding.getApi().getName()).append(") exist, add binding with new qualifier:").append(binding.getQualifier());
    		ApiBinding b =  bindings.get(apiClass);
    		b.addBinding(binding);
    		
    	}else{
    		final String TAG = PackageName.packageName;
    		new StringBuilder("add binding api (").append(binding.getApi().getName()).append(")");

    		ApiBinding b = new ApiBinding(binding); 
    		bindings.put(binding.getApi(), b);
    	}
    }
    
    /**
     * Bindings are registered in list order, so for a repeated API and qualifier the last binding
     * in the list wins.
     */
    public void registerAll(List<ComponentBinding> bindings){
    	for(ComponentBinding binding : bindings){
    		register(binding);
    	}
    }
}
