/*
 * Stand-in for the Play In-App Review flow token.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
