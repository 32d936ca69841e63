package com.zenverex.emu.wsc;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
