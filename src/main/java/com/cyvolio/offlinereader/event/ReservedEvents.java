/*
 * An empty public class with no constants, fields or methods.
 */
package com.cyvolio.offlinereader.event;

public class ReservedEvents {
}
