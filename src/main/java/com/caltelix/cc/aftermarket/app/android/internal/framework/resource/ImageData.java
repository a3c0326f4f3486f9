/*
 * Holds image bytes; the String constructor encodes the text with the platform's default charset.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

public final class ImageData
{
  /** Image data. */
  final byte[] bytes;


  public ImageData(byte[] bytes)
  {
    this.bytes = bytes;
  }


  public ImageData(String text)
  {
    this.bytes = text.getBytes();
  }
}
