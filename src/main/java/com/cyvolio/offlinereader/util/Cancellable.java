package com.cyvolio.offlinereader.util;

/**
 * Marks work that can be cancelled. Each implementer has its own way to cancel, so this declares
 * no method.
 */
public interface Cancellable {
}
