/*
 * Abstract base whose subclasses each serialize themselves as XML panel elements.
 */
package dordafen;

public abstract class PanelPart {

	/**
	 * Returns this part's XML fragment, such as an operator panel element.
	 */
	public abstract String getXML();
	
}
