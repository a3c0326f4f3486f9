/*
 * Collects the component bindings a subclass declares in configure() and hands them to the
 * AppComponentRegistry singleton when register() is called.
 */
package com.caltelix.cc.app.toolkit.cam.app_component_management;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractComponentModule<T> {


  private List<ComponentBinding> bindingList;

  public AbstractComponentModule() {
    bindingList = new ArrayList<ComponentBinding>();
  }

  protected abstract void configure();

  /**
   * Each call appends a new binding, even for a class already bound.
   */
  public ComponentBinding<T> bind(Class<T> clazz) {
    ComponentBinding<T> componentBinding = new ComponentBinding<T>(clazz);
    bindingList.add(componentBinding);
    return componentBinding;

  }

  public void register() {
    AppComponentRegistry registry = AppComponentRegistry.getInstance();
    configure();

    // A single binding goes through register, while zero or several go through registerAll. The
    // list is never cleared, so calling register again repeats configure() and passes the earlier
    // bindings as well.
    if (bindingList.size() == 1) {
      // message is built but not logged
      new StringBuilder("register binding:").append(bindingList.get(0).toString());
      registry.register(bindingList.get(0));
    } else {
      // message is built but not logged
      new StringBuilder("register binding list:").append(bindingList.toString());
      registry.registerAll(bindingList);
    }
  }

}
