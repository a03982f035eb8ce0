/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.xz.ydls;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.xz.ydls.ddls.permission.JPUSH_MESSAGE";
  }
}
