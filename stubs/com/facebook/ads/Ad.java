/*
 * Stand-in for the com.facebook.ads ad SDK that the category screen names: it never serves an ad.
 */
package com.facebook.ads;

public interface Ad {
}
