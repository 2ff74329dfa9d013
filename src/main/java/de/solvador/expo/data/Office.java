package de.solvador.expo.data;

/**Contact data of an exhibitor*/
public class Office {
	/**Address of the exhibitor*/
	public String name, number, street, zip, city;
	/**
	 * Web address of the exhibitor, kept apart from the postal fields above.
	 */
	public String url;
}
