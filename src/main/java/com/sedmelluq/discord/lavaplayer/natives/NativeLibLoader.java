package com.sedmelluq.discord.lavaplayer.natives;

import com.sedmelluq.lava.common.natives.NativeLibraryLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads native libraries through lava-common's loader, each one once however often it is asked for.
 */
public class NativeLibLoader {
  /**
   * Keys are the library name, or "name@system" for filtered loads, so a filtered and an
   * unfiltered load of one library get separate loaders.
   */
  private static final Map<String, NativeLibraryLoader> loaders = new ConcurrentHashMap<>();

  public static void load(Class<?> resourceBase, String libraryName) {
    loaders.computeIfAbsent(libraryName, name -> NativeLibraryLoader.create(resourceBase, name)).load();
  }

  /**
   * Loads the library only on the system named, such as "win-x86-64".
   */
  public static void load(Class<?> resourceBase, String libraryName, String systemName) {
    // For example, ("opus", "win-x86-64") is kept under "opus@win-x86-64".
    loaders.computeIfAbsent(libraryName + "@" + systemName, key -> NativeLibraryLoader.createFiltered(resourceBase,
        libraryName, system -> systemName.equals(system.formatSystemName()))).load();
  }
}
