package unnamed;

import java.awt.Component;

import javax.swing.AbstractButton;

/**
 * An interface that defines a searchable item
 * ideally this is a data item, however this
 * interface defines a GUI item
 */
interface SearchCriteria
{
	/**
	 * Returns the Widget defined for this criteria
	 * this is a Swing button such as a JRadioButton
	 * @return The Widget representing this search criteria
	 */
	public AbstractButton button();

	/**
	 * Returns whether this search criteria is to be used or not
	 * @return <code>boolean</code> indicating whether the search criteria
	 * is being used or not
	 */
	public boolean isSelected();

	/**
	 * Returns the Widget for the user to enter a query
	 * @return The Widget connected to this search criteria
	 */
	public Component userInput();
	
	/**
	 * Fills the input widget from a saved string. It may do nothing when there is no widget.
	 */
	public void setUserInput(String str);
}
