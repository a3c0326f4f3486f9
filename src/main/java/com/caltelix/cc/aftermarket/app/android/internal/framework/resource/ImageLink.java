/*
 * Carries the image link string read from an upload reply.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

public final class ImageLink
{
  /** Image link. */
  public final String imageLink;


  public ImageLink(String imageLink)
  {
    this.imageLink = imageLink;
  }
}
