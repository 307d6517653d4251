package com.bradavo.wealth;

/**
 * 自动生成的配置类, 不要改
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bradavo.wealth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "idacf";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "2.0.2";
}
