/*
 * Defines one permission-name constant that ends with this app's package name.
 */
package com.example.administrator.ylyx_user;

public final class Manifest {
  public static final class permission {
    public static final String ylyx_user = "getui.permission.GetuiService.com.example.administrator.ylyx_user";
  }
}
