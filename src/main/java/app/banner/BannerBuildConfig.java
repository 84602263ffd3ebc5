/*
 * Compile-time constants describing a release (non-debug) build of the banner component, readable
 * by callers that need to branch on build type or version.
 */
package app.banner;

public final class BannerBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bigkoo.convenientbanner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.1.5";
}
