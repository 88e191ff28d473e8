/*
 * Labels the status radio "Rejected" and reports status code "3".
 */
package unnamed;

public class SearchByRejectedStatus
	extends SearchByStatus
{
	SearchByRejectedStatus()
	{
		super();
		_radio.setText("Rejected");
	}

	public String registrationStatus()
	{
		return "3";
	}
}
