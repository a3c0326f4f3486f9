/*
 * Abstracts how a RecyclerView's layout direction and reverse-layout flag are read.
 */
package com.selrelio.sticky.orientation;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
  int getOrientation2(RecyclerView recyclerView);

  boolean isReverseLayout(RecyclerView recyclerView);
}
