package com.mineza.ihttp.core;

/**
 * BuildConfig values for the ihttp-core project
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.mineza.ihttp.core";
  public static final String BUILD_TYPE = "debug";
}
