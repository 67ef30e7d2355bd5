package com.google.firebase.firestore.g0;

/**
 * A simple provider interface.
 */
public interface z<T> {
  /**
   * Returns the provided value. Whether each call gives a new or shared instance depends on the
   * implementation.
   */
  T get();
}
