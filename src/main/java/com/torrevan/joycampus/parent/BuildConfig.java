package com.torrevan.joycampus.parent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.torrevan.joycampus.parent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_WANDOUJIA_CHANNEL";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.3.6.1066";
}
