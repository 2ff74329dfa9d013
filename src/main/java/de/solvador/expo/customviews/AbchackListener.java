/*
 * Callback that receives the AbchackHandView which saw a finger-down touch.
 */
package de.solvador.expo.customviews;

public interface AbchackListener {
	public void abgechackt(AbchackHandView hand);
}
