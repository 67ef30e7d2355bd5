package com.google.firebase.i;

/**
 * One registered library version: getLibraryName() is the library's name, getVersion() its version.
 */
public abstract class LibraryVersion {
    public abstract String getLibraryName();

    public abstract String getVersion();
}
