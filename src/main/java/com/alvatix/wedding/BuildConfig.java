package com.alvatix.wedding;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
