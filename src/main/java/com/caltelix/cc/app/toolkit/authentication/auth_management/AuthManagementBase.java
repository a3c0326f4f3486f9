/*
 * Empty base class; its protected constructor limits creation to subclasses and same-package code.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public class AuthManagementBase {

    protected AuthManagementBase() {
    }
}
