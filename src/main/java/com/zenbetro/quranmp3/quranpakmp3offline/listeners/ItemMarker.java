/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.listeners;

public interface ItemMarker {
}
