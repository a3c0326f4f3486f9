/*
 * Pairs an API class with the component class that implements it and an optional qualifier;
 * AppComponentRegistry files it by API and qualifier and instantiates the component on request.
 */
package com.caltelix.cc.app.toolkit.cam.app_component_management;

import java.util.HashMap;
import java.util.Map;

/**
 * A holder for one API and component 
 */
public class ComponentBinding<T> {
	
	private Class api;
	
	private Class component;
	
	private String qualifier;
	
	private Map<String, ComponentBinding> dependencies = new HashMap<String, ComponentBinding>();
	
	public ComponentBinding(Class api){
		this.api = api;
		
	}
	
	public void setComponent(Class component){
		this.component = component;
	}
	
	public void setComponentAndQualifier(Class component, String qualifier){
		this.component = component;
		this.qualifier = qualifier;
	}
	
	public Class getApi(){
		return api;
	}
	
	public String getQualifier(){
		return qualifier;
	}
	
	public Class getComponent(){
		return component;
	}

	@Override
	public String toString() {
		// Throws NullPointerException if no component has been set, since component is still null
		// after the constructor.
		return "\n{{\nAPI:" + api.toString() + "\nqualifier:" + qualifier +"\ncomponent:" + component.toString() + "\n}}";
	}
	
	
}
