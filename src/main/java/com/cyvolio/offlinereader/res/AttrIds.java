/*
 * An empty final class: it declares no resource id constants.
 */
package com.cyvolio.offlinereader.res;

public final class AttrIds {
}
