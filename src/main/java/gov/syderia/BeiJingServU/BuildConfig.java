package gov.syderia.BeiJingServU;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "gov.syderia.BeiJingServU";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "北京网版本_百度应用市场";
  public static final int VERSION_CODE = 310;
  public static final String VERSION_NAME = "5.2.4";
}
