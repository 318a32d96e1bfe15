/*
 * Declares an empty final class with no fields or methods.
 */
package com.obvero.pushnotifications;

public final class NotificationManager$$ExternalSyntheticBackport0 {
}
