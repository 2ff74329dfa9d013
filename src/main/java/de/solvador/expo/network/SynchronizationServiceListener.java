/*
 * Reports a finished sync run; updated is true only after a dictionary import.
 */
package de.solvador.expo.network;

public interface SynchronizationServiceListener {
	public void synchronizationFinished(boolean updated);
}
