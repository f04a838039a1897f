package com.rensafen.sy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
