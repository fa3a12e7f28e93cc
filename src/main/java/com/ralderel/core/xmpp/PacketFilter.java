/*
 * Per-command flag the notification listener checks; true skips the acknowledgement.
 */
package com.ralderel.core.xmpp;

public interface PacketFilter {
	boolean isSuppressed();
}
