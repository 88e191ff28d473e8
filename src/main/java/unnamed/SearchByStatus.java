/*
 * Base for status searches: a radio button plus a combo listing "Any CallManager" followed by the
 * cluster hosts. Subclasses only set the radio's text and supply registrationStatus().
 */
package unnamed;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public abstract class SearchByStatus
	implements SearchCriteria
{
	JRadioButton _radio;
	JComboBox _cmCombo;

	SearchByStatus()
	{
		_radio = new JRadioButton();

		_cmCombo = new JComboBox();
		_cmCombo.setFont(Env.FONT_PLAIN);

		_cmCombo.addItem("Any CallManager");

		// add the cluster's hosts to the JComboBox
		Vector hosts = ClusterDomTree.getHosts();
		for (int i = 0; i < hosts.size(); i++)
			_cmCombo.addItem(hosts.elementAt(i));

		_cmCombo.setSelectedIndex(0);
	}

	public AbstractButton button()
	{
		return _radio;
	}

	public Component userInput()
	{
		return _cmCombo;
	}
		
	/**
	 * Selects the first item whose text equals str; when nothing matches, the current selection
	 * stays.
	 */
	public void setUserInput(String str)
	{
		for (int i = 0; i < _cmCombo.getItemCount(); i++)
		{
			if (str.equals(_cmCombo.getItemAt(i).toString()))
			{
				_cmCombo.setSelectedIndex(i);
				return;
			}
		}
	}
	

	public abstract String registrationStatus();
	
	public boolean isSelected()
	{
		return _radio.isSelected();
	}

	public String usage()
	{
		return null;
	}

	public String searchCmNode()
	{
		// Index 0 is the "Any CallManager" entry and maps to an empty string; any other index
		// returns the host's text.
		return (_cmCombo.getSelectedIndex() == 0 ? "" : _cmCombo.getSelectedItem().toString());
	}

	public String searchSubSystem()
	{
		return "0";
	}
}
