package com.mineza.lib.util;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "com.mineza.lib.util";

  public static final String BUILD_TYPE = "debug";
}
