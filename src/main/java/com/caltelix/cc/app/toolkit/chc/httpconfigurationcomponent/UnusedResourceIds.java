/*
 * Declares an empty final class with no fields or methods.
 */
package com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent;

public final class UnusedResourceIds {
}
