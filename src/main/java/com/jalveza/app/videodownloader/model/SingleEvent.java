/*
 * Generic class with no members; PlayerSharedViewModel posts fresh instances as signals.
 */
package com.jalveza.app.videodownloader.model;

public class SingleEvent<T> {
}
