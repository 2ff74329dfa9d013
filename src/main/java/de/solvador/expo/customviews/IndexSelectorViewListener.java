/*
 * Callback that receives an int index through indexSelected.
 */
package de.solvador.expo.customviews;

public interface
		       IndexSelectorViewListener
{
	public
		void
		indexSelected
			( int newIndex
			)
		;
}
