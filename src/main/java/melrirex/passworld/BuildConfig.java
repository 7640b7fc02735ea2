package melrirex.passworld;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
