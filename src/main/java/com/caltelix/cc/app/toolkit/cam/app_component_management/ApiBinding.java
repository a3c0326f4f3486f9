/*
 * Groups the bindings registered for one API under their qualifiers, so one API can have several
 * implementations; a binding with a null or empty qualifier is stored under "default", and that is
 * the one getDefaultBinding returns.
 */
package com.caltelix.cc.app.toolkit.cam.app_component_management;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A holder for the component bindings of one API, keyed by qualifier.
 */
public class ApiBinding {
	
	private static final String DEFAULT_QUALIFIER = "default";
	
	private Map<String, ComponentBinding> bindingsByQualifier;
	
	
	public ApiBinding(ComponentBinding binding){
		this.bindingsByQualifier = new HashMap<String, ComponentBinding>();
		addBinding(binding);
	}
	
	public void addBinding(ComponentBinding binding){
		
		String q = binding.getQualifier();
		// Adding a second binding with the same qualifier replaces the first, because the map
		// holds one binding per key.
		if(q == null || q.isEmpty()){
			q = DEFAULT_QUALIFIER;
		}
		bindingsByQualifier.put(q, binding);
		
	}
	
	public ComponentBinding getDefaultBinding(){
		return getBinding(DEFAULT_QUALIFIER);
	}
	
	public ComponentBinding getBinding(String qualifier){
		return bindingsByQualifier.get(qualifier);
	}
	
	public Collection<ComponentBinding> getBindings(){
		return bindingsByQualifier.values();
	}
}
