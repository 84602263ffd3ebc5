package app.selsadex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welvobex.selsadex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selsadex";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BASE_URL = "http://api.service.example/";
  public static final String PLACEHOLDER = "";
}
