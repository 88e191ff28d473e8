package unnamed;

import java.awt.Component;

import javax.swing.AbstractButton;

/**
 * Base class for search criteria that the user
 * enters as a search pattern. Like
 * <code>SearchCriteria</code> it defines a GUI item
 */
public abstract class SearchByName implements SearchCriteria
{

	/**
	 * Returns the value to be sent to Callmanager
	 * showing what field/type of search we are performing
	 * @return the search type being performed
	 */
	public abstract String searchType();

	/**
	 * Returns the search pattern entered by the user this
	 * will be compared to the list of devices by the server
	 * @return the search pattern entered by the user
	 */
	public abstract String searchPattern();

	/**
	 * The usage function returns a String that gives the
	 * user information about what is valid input
	 * @return a String detailing the valid input for this
	 * part of the search
	 */
	public abstract String usage();
	
	/**
	 * Fills the input widget from a string. Each subclass reads it its own way: text fields take
	 * it as is, the model combo selects the item with that name, and IP subnet expects
	 * "(mask)addr" as built by its searchPattern.
	 */
	public abstract void setUserInput(String str);

	/**
	 * Returns the JTextBox component into which the
	 * user enters the search criteria this method gets the
	 * JComponent according to a standard way
	 * @return the JComponent that the user enters the search
	 * criteria into
	 */
	public abstract Component userInput();

	/**
	 * Returns the JRadioButton defined for this
	 * criteria. <code>SearchCriteria</code> is
	 * an interface the defines a searchable data item
	 * this method gets the JRadioButton Widget according
	 * to a standardised method
	 * @return the JRadioButton that defines this search criteria
	 */
	public abstract AbstractButton button();

	/**
	 * Returns a boolean specifying whether this criteria
	 * has been selected by the user to be the search criteria
	 * to use for this search
	 * @return a boolean indicating whether this search criteria
	 * is selected or not
	 */
	public abstract boolean isSelected();
}
