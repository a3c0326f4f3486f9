/*
 * Holds one public int constant, ic_launcher, and nothing else.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

public final class DrawableResources {
  public final static int ic_launcher = 0x7f0200e6;
}
