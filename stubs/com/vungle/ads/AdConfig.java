/*
 * Stand-in for the Liftoff (Vungle) ad configuration: the defaults.
 */
package com.vungle.ads;

public class AdConfig {
}
