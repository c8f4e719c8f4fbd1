/*
 * Stand-in for the ad service the category screen names (not rebuilt): it never serves an ad.
 */
package com.facebook.ads;

public interface Ad {
}
