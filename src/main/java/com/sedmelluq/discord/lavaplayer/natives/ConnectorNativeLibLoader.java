/*
 * Loads libmpg123-0 under each Windows target name, then the JNI connector library, all through
 * NativeLibLoader anchored on this class.
 */
package com.sedmelluq.discord.lavaplayer.natives;

/**
 * Loads the native library with JNI connector calls.
 */
public class ConnectorNativeLibLoader {
  public static void loadConnectorLibrary() {
    NativeLibLoader.load(ConnectorNativeLibLoader.class, "libmpg123-0", "win-x86-64");
    NativeLibLoader.load(ConnectorNativeLibLoader.class, "libmpg123-0", "win-x86");
    NativeLibLoader.load(ConnectorNativeLibLoader.class, "connector");
  }
}
