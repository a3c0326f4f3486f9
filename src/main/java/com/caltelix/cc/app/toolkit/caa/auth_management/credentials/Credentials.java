/*
 * Serializable credentials that say whether they may be reused for authentication.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.credentials;

import java.io.Serializable;

public interface Credentials extends Serializable {

 boolean isReuseForAuthentication();
}
