package unnamed;

import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Node;

public class PortAlertManager extends AlertNotification
{
	// cross-ref to the port status dialog
	PortStatusDialog 	_portStatusDlg;

	// monitored port numbers
	int					_monitoredPorts[];
	
	// sometimes multiple ports are reported, this array keeps track of
	// each port's notification status
	// if notify only once is set, only a port transition from
	// not-reported to reported state triggers a notification
	// otherwise each status report triggers a notification
	boolean				_isPortStatusReported[];
	
	String				_reportPortsMsg;

	/**
	 *  This method constructs a PortAlertManager object.
	 */
	public PortAlertManager()
	{
		super();
	}	

	/**
	 * This method constructs a PortAlertManager object.
	 *
	 * @param alert Alert object
	 * @param schedule AlertSchedule object
	 */
	public PortAlertManager(Alert alert, AlertSchedule schedule)
	{
		super(alert, schedule);
	}	

	/**
	 * This method set the monitored ports.
	 *
	 * It is also used by deserialize to restore the monitored ports
	 * 
	 * @param ports a Vector containing monitored ports
	 */
	public void setMonitoredPorts(Vector ports)
	{
		// Both arrays are reallocated with the same length, and every port starts as not reported.
		// Each element must be a String holding a decimal integer, or the cast or parse throws.
		_monitoredPorts = new int[ports.size()];
		_isPortStatusReported = new boolean[ports.size()];
		
		for (int i = 0; i < ports.size(); i++)
		{
			_monitoredPorts[i] = Integer.valueOf((String)ports.elementAt(i)).intValue();
			_isPortStatusReported[i] = false;
		}
	}

	
	/**
 	 * This method sets the port status dialog.
	 *
	 * @param dialog PortStatusDialog object
	 */
	public void setPortStatusDlg(PortStatusDialog dialog)
	{
		// Monitoring starts only once the dialog is set, since isAlertCondition reads port status
		// through it.
		_portStatusDlg = dialog;

		// start monitoring now that the dialog is known
		startMonitoring();
	}

	
	/**
	 * This method checks the port status.
	 *
	 * The table data is validated on a status update only while no timer
	 * is running; otherwise the timer handles the frequency. 
	 */
	public void checkStatus()
	{
		// calculate ports out-of-service state when no timer is active
		if (_timer == null)
			validate();
	}
	
	/**
	 * This method validates the condition.
	 *
	 * @return boolean value
	 */		
	public boolean isAlertCondition()
	{
		boolean isAlertTriggered = false;

		// The message is rebuilt on every check and lists only the ports that are out of service
		// now.
		_reportPortsMsg = "";
		
		for (int i = 0; i < _monitoredPorts.length; i++)
		{
			// check ports out-of-service state
			// skip disabled and active port
			if (GatewayPerfmonCounter.isOutOfService(_portStatusDlg.portStatus(_monitoredPorts[i])))
			{
				_reportPortsMsg = _reportPortsMsg + _monitoredPorts[i] + ",";
				
				// trigger a new alert if "Notify Once per Event" is NOT set,
				// or had notified before and got cleared
				if (!_isPortStatusReported[i] || !isNotifyOnce())
					isAlertTriggered = true;

				_isPortStatusReported[i] = true;
			}
			else
				_isPortStatusReported[i] = false;
		}

		// Clearing _isAlertNotified lets a fresh notification go out for this trigger.
		if (isAlertTriggered)
			_isAlertNotified = false;
			
		// The trailing comma is trimmed, so "3,7," becomes "3,7".
		if (_reportPortsMsg.length() != 0)
			_reportPortsMsg = _reportPortsMsg.substring(0, _reportPortsMsg.length() - 1);
		
		return isAlertTriggered;
	}

	/**
	 * This method overrides the alertMessage method and provides message
	 * for the alert.
	 *
	 * @param alertDate alert date time
	 * @return String object
	 */
	public String alertMessage(Date alertDate)
	{
		return  "At " + alertDate + "\nDevice " + _portStatusDlg._devAttr.getAttrValue("Name") +
 				"\nPort(s) " + _reportPortsMsg  + "\n is in out-of-service state.";	
	}

	/**
	 * This method serializes the notification.
	 *
	 * @return String object
	 */		
	public String serialize()
	{
		// Ports are joined by commas, for example {3,7} gives Ports="3,7". deserialize reads them
		// back with CommaSeparatedString.tokenize.
		String xmlString = "<PersistentObject Class=\"" + getClass().getName() + "\" "
								+ "Ports=\"";

		// monitored ports
		for (int i = 0; i < _monitoredPorts.length; i++)
			xmlString = xmlString + _monitoredPorts[i] +
						(i == _monitoredPorts.length - 1 ? "" : ",");

		xmlString = xmlString + "\" Alert=\"" + XMLTagParser.XMLencode(_alert._name) + "\">";
	
		// schedule
		xmlString = xmlString + _schedule.serialize();

		// object tag
		xmlString = xmlString + "</PersistentObject>";

		return xmlString;
	}	
	
	/**
	 * This method deserialize the alert manager from nodes.
	 *
	 * @param node Node object
	 * @param version version of the saved configuration
	 * @return Object
	 */
	public Object deserialize(Node node, String version) throws Exception
	{
		// monitored ports
		setMonitoredPorts(CommaSeparatedString.tokenize(node.getAttributes().getNamedItem("Ports").getNodeValue()));
		
		// alert
		setAlert(AlertList.getAlert(node.getAttributes().getNamedItem("Alert").getNodeValue()));

		// schedule
		setSchedule((AlertSchedule)ConfigManager.createObjectFromNode(node.getFirstChild(), version));

		// The schedule is read from the first child node, which is where serialize writes it.
		return this;
	}	
}
