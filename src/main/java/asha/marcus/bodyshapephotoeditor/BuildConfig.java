package asha.marcus.bodyshapephotoeditor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
