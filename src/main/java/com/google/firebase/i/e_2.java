package com.google.firebase.i;

/**
 * One registered library version: b() is the library's name, c() its version.
 */
public abstract class e_2 {
    public abstract String b();

    public abstract String c();
}
