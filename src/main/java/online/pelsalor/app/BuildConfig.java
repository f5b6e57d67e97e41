package online.pelsalor.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "online.pelsalor.app.guardian";
  public static final String BUILD_TYPE = "guardian";
  public static final String VERSION_NAME = "3.2.3";
  public static final int VERSION_CODE = 232;
}
