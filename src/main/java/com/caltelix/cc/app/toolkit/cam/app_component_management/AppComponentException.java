/*
 * Component exception that pairs a message and cause with an ErrorType, which getErrorType
 * returns. The constructors are protected, so only this package and subclasses create it. The
 * cause-only form passes a null message to the superclass.
 */
package com.caltelix.cc.app.toolkit.cam.app_component_management;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitRuntimeException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

public class AppComponentException extends AppToolkitRuntimeException {

  private static final long serialVersionUID = 7126615460479043190L;
  private final ErrorType errorType;

  protected AppComponentException(Exception cause, ErrorType errorType) {
    super(null, cause);
    this.errorType = errorType;
  }

  protected AppComponentException(String reason, ErrorType errorType) {
    super(reason);
    this.errorType = errorType;
  }

  protected AppComponentException(String reason, ErrorType errorType, Exception cause) {
    super(reason, cause);
    this.errorType = errorType;
  }

  @Override
  public ErrorType getErrorType() {
    return errorType;
  }

}
