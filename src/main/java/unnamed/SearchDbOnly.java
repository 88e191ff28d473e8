/*
 * Selects devices configured only in the database: searchSubSystem() returns "dbonly", with no
 * status code and no input widget.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

class SearchDbOnly
	extends SearchByStatus
{
	/**
	 * Hides the inherited _radio, so button() and isSelected() use this labelled button.
	 */
	JRadioButton _radio;

	SearchDbOnly()
	{
		_radio = new JRadioButton("Device only configured in database.");
	}

	public String searchSubSystem()
	{
		return "dbonly";
	}
	
	public String registrationStatus() { return(null); }

	public AbstractButton button()
	{
		return _radio;
	}
	
	public Component userInput() { return(null); }
	public void setUserInput(String str) { }

	public boolean isSelected()
	{
		return _radio.isSelected();
	}
}
