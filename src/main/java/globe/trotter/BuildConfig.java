package globe.trotter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
