package com.telravan.pdf.ibooktest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telravan.pdf.ibooktest";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv7a";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.4";
}
