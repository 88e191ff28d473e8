/*
 * Stores, lists, deletes and checks named monitoring configurations on a server, exchanging XML
 * through URLs built by UrlFactory. Objects that take part are kept in two static tag-keyed
 * tables. saveConfig joins their serialize() output inside one Config element. openConfig first
 * runs validateNode, then parses the reply into a DOM and gives each child element to the object
 * registered under that element name. The other requests use XMLTagParser with an anonymous
 * listener that records values in fields, which are read after readDocument returns. defaultCfg
 * builds the text of the default configuration from the cluster host list.
 */
package unnamed;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

/**
 * Single shared instance. The constructor registers the four monitor singletons, so getInstance
 * must run before saveConfig or openConfig can see them.
 */
public class ConfigManager
{
	/**
	 * Created on first getInstance call and kept for the life of the class.
	 */
	private static ConfigManager instance = null;

	/**
	 * Objects added through addPersistObject. openConfig uses this table only when the global
	 * table has no entry for an element name.
	 */
	private static Hashtable _persistentTagToObjectTable = new Hashtable();
	/**
	 * Filled only by the constructor, with four singletons keyed by their runtime class names.
	 */
	private static Hashtable _persistentGlobalTagToObjectTable = new Hashtable();

	/**
	 * Written by the getConfigDesc listener. An anonymous class can assign a field but not a local
	 * variable of the enclosing method.
	 */
	String _desc;
	boolean _isHostValid;
	/**
	 * Static because the static hasCmHeartbeatAndDir and its listener share it.
	 */
	static boolean _hasCmHeartbeatAndDir;

	AlertList _theAlertList = AlertList.theObject();

	PortStatusDialogMgr _thePortStatusDialogMgr =
		PortStatusDialogMgr.theObject();

	CmHeartbeatMonitor _theCMHeartbeatMonitor =
		CmHeartbeatMonitor.theObject();

	DirectoryMonitor _theDirectoryMonitor = DirectoryMonitor.theObject();

	public static synchronized ConfigManager getInstance()
	{
		// The method is synchronized, so concurrent first calls cannot create two instances.
		if (instance == null)
		{
			instance = new ConfigManager();
		}
		return instance;
	}

	private ConfigManager()
	{
		// Keying by class name lets openConfig match elements such as unnamed.AlertList, the form
		// defaultCfg writes.
		addGlobalPersistObject(_theAlertList.getClass().getName(),
			_theAlertList);
		addGlobalPersistObject(_theCMHeartbeatMonitor.getClass().getName(),
			_theCMHeartbeatMonitor);
		addGlobalPersistObject(_theDirectoryMonitor.getClass().getName(),
			_theDirectoryMonitor);
		addGlobalPersistObject(_thePortStatusDialogMgr.getClass().getName(),
			_thePortStatusDialogMgr);
	}

	private void addGlobalPersistObject(String tag, PersistentObject object)
	{
		_persistentGlobalTagToObjectTable.put(tag, object);
	}

	public static void addPersistObject(String tag, PersistentObject object)
	{
		// A later call with the same tag replaces the earlier object. Hashtable throws
		// NullPointerException for a null tag or object.
		_persistentTagToObjectTable.put(tag, object);
	}

	public Vector listConfig()
	{
		// vector of String

		final SortableVector configList = new SortableVector();
		configList.removeAllElements();

		XMLTagParser parser = new XMLTagParser();

		parser.setTagListener(new XMLTagListener()
		{
			public void processTag(String tagName, Attributes attributes)
			{
				if (tagName.equals("Config"))
				{
					configList.addElement(attributes.getValue("Name"));
				}
				else if (tagName.equals("ListConfigReply"))
				{
					// parseInt throws NumberFormatException if ReturnCode is missing or not
					// numeric, and that aborts this call.
					int returnCode = Integer.parseInt(attributes.getValue(
						"ReturnCode"));

					// Display error message if just failed to get config list.
					// (not when list is empty)

					if ((returnCode != AstError.AST_OK) &&
						(returnCode != AstError.AST_NOT_FOUND))
					{
						// AST_NOT_FOUND is treated like success, so an empty list shows no error.
						Env._statusBar.showError(
							"List configuration failed. Error=" +
								attributes.getValue("ErrorStr"));
					}
				}
			}
		} );

		parser.readDocument(UrlFactory.listConfigURL());

		configList.sort();
		return configList;
	}

	// Check if the default config has a CmHeartbeatMonitor tag

	public static boolean hasCmHeartbeatAndDir()
	{
		// Reset before each parse so that a true from an earlier call cannot carry over.
		_hasCmHeartbeatAndDir = false;

		XMLTagParser parser = new XMLTagParser();

		parser.setTagListener(new XMLTagListener()
		{
			public void processTag(String tagName, Attributes attributes)
			{
				// Matches the element name that defaultCfg writes for the heartbeat monitor.
				if (tagName.equals("unnamed.CmHeartbeatMonitor"))
				{
					_hasCmHeartbeatAndDir = true;
				}
			}
		} );

		parser.readDocument(UrlFactory.openConfigURL("CM-Default"));

		return _hasCmHeartbeatAndDir;
	}

	public void saveConfig(String configName, String configDesc)
	{
		String xml = "<Config Version=\"2.0\" Name=\"" +
			XMLTagParser.XMLencode(configName) + "\" Desc=\"" +
			XMLTagParser.XMLencode(configDesc) + "\">";

		// AlertList output always comes first. The other global objects follow in Hashtable
		// enumeration order, which is unspecified, and then the objects registered with
		// addPersistObject.
		PersistentObject object =
			(PersistentObject)_persistentGlobalTagToObjectTable.get(
				_theAlertList.getClass().getName());

		if (object != null)
		{
			xml += object.serialize();
		}

		Enumeration globalKeys = _persistentGlobalTagToObjectTable.keys();

		while (globalKeys.hasMoreElements())
		{
			String tag = (String)globalKeys.nextElement();

			if (!tag.equals(_theAlertList.getClass().getName()))
			{
				PersistentObject globalObject =
					(PersistentObject)_persistentGlobalTagToObjectTable.get(tag);

				if (globalObject != null)
				{
					xml += globalObject.serialize();
				}
			}
		}

		// Only the values are enumerated, and no tag is written here, so each serialize() must
		// emit its own element name for openConfig to route it back.
		Enumeration persistentObjects = _persistentTagToObjectTable.elements();

		while (persistentObjects.hasMoreElements())
		{
			PersistentObject persistentObject =
				(PersistentObject)persistentObjects.nextElement();

			if (persistentObject != null)
			{
				xml += persistentObject.serialize();
			}
		}

		// Name and Desc pass through XMLencode, so a name such as A&B cannot break the attribute
		// quoting.
		xml += "</Config>";

		XMLTagParser parser = new XMLTagParser();

		parser.setTagListener(new XMLTagListener()
		{
			public void processTag(String tagName, Attributes attributes)
			{
				if ((tagName.equals("SaveConfigReply")))
				{
					int returnCode = Integer.parseInt(attributes.getValue(
						"ReturnCode"));

					if (returnCode != AstError.AST_OK)
					{
						// Codes at or above PDH_ERROR use the server's ErrorStr. Lower codes index
						// AST_ERROR_STR, so a negative code would throw
						// ArrayIndexOutOfBoundsException.
						Env._statusBar.showError(
							"Save configuration failed. Error=" +
								((returnCode >= AstError.PDH_ERROR) ?
									attributes.getValue("ErrorStr") :
									AstError.AST_ERROR_STR[returnCode]));
					}
				}
			}
		} );

		parser.readDocument(UrlFactory.saveConfigInputStream(configName, xml));
	}

	public void validateNode(String configName) throws Exception
	{
		// Starts true. Any host not in the cluster sets it false, and nothing sets it back during
		// the parse.
		_isHostValid = true;

		XMLTagParser parser = new XMLTagParser();

		parser.setTagListener(new XMLTagListener()
		{
			public void processTag(String tagName, Attributes attributes)
			{
				if (tagName.equals("Series"))
				{
					// The Series Name holds a counter query, and the host part is extracted from
					// it before the check.
					if (!ClusterDomTree.isHostInCluster(
						PerfmonCounter.getHostNameFromQuery(
								attributes.getValue("Name"))))
					{
						_isHostValid = false;
					}
				}
				else if (tagName.equals("PersistentObject"))
				{
					String value = attributes.getValue("Node");

					// A missing or empty Node attribute counts as valid.
					if (value != null &&
						value.length() != 0 &&
						!ClusterDomTree.isHostInCluster(value))
					{
						_isHostValid = false;
					}
				}
				else if (tagName.equals("unnamed.CmHeartbeatMonitor") ||
						 tagName.equals("unnamed.DirectoryMonitor"))
				{
					String value = attributes.getValue("Hosts");

					// Hosts must be present, because trim on null throws. For example, "a, b"
					// yields the tokens a and b after each is trimmed.
					StringTokenizer tokenizer = new StringTokenizer(value.trim(),
														 ",", false);

					while (tokenizer.hasMoreTokens())
					{
						String host = tokenizer.nextToken().trim();

						if (!ClusterDomTree.isHostInCluster(host))
						{
							_isHostValid = false;
						}
					}
					// Leaves only this callback. Parsing continues with later elements.
					return;
				}
			}
		} );

		parser.readDocument(UrlFactory.openConfigURL(configName));

		// Thrown only after the whole document has been read, so every host is checked.
		if (!_isHostValid)
		{
			throw new Exception(
				"Host name in the configuration is not defined in DB!");
		}
	}

	public void openConfig(String configName) throws Exception
	{
		// Issues its own request for the same configuration before the DOM request below, and
		// throws before any object is changed.
		validateNode(configName);

		DOMParser parser = new DOMParser();
		parser.setIncludeIgnorableWhitespace(false);

		URLConnection connection = UrlFactory.openConfigURL(
			configName).openConnection();

		// Headers must be set before getInputStream opens the connection.
		UrlFactory.setAuthenticationHeader(connection);

		InputStream input = connection.getInputStream();
		try
		{
			parser.parse(new InputSource(input));
		}
		finally
		{
			// Closed even when parsing throws.
			input.close();
		}

		// <QueryConfigReply ReturnCode="0">

		Node firstNode = parser.getDocument().getFirstChild();

		// The first child must be the reply element. A missing ReturnCode attribute raises
		// NullPointerException rather than this message.
		if ((firstNode.getNodeType() != Node.ELEMENT_NODE) ||
			(!firstNode.getNodeName().equals("QueryConfigReply")) ||
			(!firstNode.
				getAttributes().
					getNamedItem("ReturnCode").
						getNodeValue().
							equals("0")))
		{
			throw new Exception("Invalid format.");
		}

		// <Config Version="..." Name="..." Desc="...">

		Node configNode = firstNode.getFirstChild();

		// The reply's first child must be Config itself, and its Name must equal the requested
		// name exactly.
		if ((configNode.getNodeType() != Node.ELEMENT_NODE) ||
			(!configNode.getNodeName().equals("Config")) ||
			(!configNode.
				getAttributes().
					getNamedItem("Name").
						getNodeValue().
							equals(configName)))
		{
			throw new Exception("Invalid format.");
		}

		// Version is read once and passed to every deserialize call below.
		String version =
				configNode.getAttributes().getNamedItem("Version").
							getNodeValue();

		NodeList persistentConfigNodes = configNode.getChildNodes();

		for (int i = 0; i < persistentConfigNodes.getLength(); i++)
		{
			Node child = persistentConfigNodes.item(i);

			// Text and other non-element children are skipped, and element names with no
			// registered object are ignored.
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				PersistentObject object =
					(PersistentObject)_persistentGlobalTagToObjectTable.get(
						child.getNodeName());

				// When a name exists in both tables, the global object wins.
				if (object == null)
				{
					object =
						(PersistentObject)_persistentTagToObjectTable.get(
							child.getNodeName());
				}

				// Must match tag name contained in serialize()
				// output or else there will be parsing problems.

				if (object != null)
				{
					object.deserialize(child, version);
				}

			}
		}
	}

	/**
	 * Instantiates the class named by the Class attribute by reflection, so that class needs an
	 * accessible no-argument constructor. Returns null for non-elements or other element names,
	 * and otherwise returns what deserialize returns.
	 */
	public static Object createObjectFromNode(Node node, String version)
		throws Exception
	{
		Object newObject = null;

		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			if (node.getNodeName().equals("PersistentObject"))
			{
				String className = node.getAttributes().
					getNamedItem("Class").
					getNodeValue();

				PersistentObject object =
					(PersistentObject)Class.forName(className).newInstance();

				newObject = object.deserialize(node, version);
			}
		}
		return newObject;
	}

	public void deleteConfig(String configName)
	{
		XMLTagParser parser = new XMLTagParser();

		parser.setTagListener(new XMLTagListener()
		{
			public void processTag(String tagName, Attributes attributes)
			{
				if ((tagName.equals("DeleteConfigReply")))
				{
					int returnCode = Integer.parseInt(attributes.getValue(
						"ReturnCode"));

					if (returnCode != AstError.AST_OK)
					{
						Env._statusBar.showError(
							"Failed to delete configuration. Error=" +
								((returnCode >= AstError.PDH_ERROR) ?
									attributes.getValue("ErrorStr") :
									AstError.AST_ERROR_STR[returnCode]));
					}
				}
			}
		} );

		parser.readDocument(UrlFactory.removeConfigURL(configName));
	}

	public String getConfigDesc(String configName)
	{
		// Stays empty if no Config element arrives. It becomes null if Config has no Desc
		// attribute.
		_desc = "";

		XMLTagParser parser = new XMLTagParser();

		parser.setTagListener(new XMLTagListener()
		{
			public void processTag(String tagName, Attributes attributes)
			{
				if (tagName.equals("Config"))
				{
					_desc = attributes.getValue("Desc");
				}
				else if ((tagName.equals("QueryConfigReply")))
				{
					int returnCode = Integer.parseInt(attributes.getValue(
						"ReturnCode"));

					if (returnCode != AstError.AST_OK)
					{
						Env._statusBar.showError(
							"Failed to open configuration. Error=" +
								((returnCode >= AstError.PDH_ERROR) ?
									attributes.getValue("ErrorStr") :
									AstError.AST_ERROR_STR[returnCode]));
					}
				}
			}
		} );

		parser.readDocument(UrlFactory.openConfigURL(configName));

		return _desc;
	}

	public static String defaultCfg()
	{
		// Comma list of hosts whose isCCM() is true. For hosts a and b the loop builds "a,b,", and
		// the trailing comma is cut to give "a,b". With no such hosts it stays empty.
		String hosts = "";

		Enumeration e = ClusterDomTree.getHosts().elements();

		while (e.hasMoreElements())
		{
			HostObject host = (HostObject)e.nextElement();

			if (host.isCCM())
			{
				hosts += host.toString() + ",";
			}
		}

		if (hosts.length() > 0)
		{
			hosts = hosts.substring(0, hosts.length() - 1);
		}

		String config = "";

		// Uses the name CM-Default, the same one that hasCmHeartbeatAndDir opens.
		config += "<Config " + "Version=\"2.0\" " + "Name=\"CM-Default\" " + "Desc=\"" +
			"Number of registered phones and gateway status. " + "\">";

		// Alert Settings
		config += "<unnamed.AlertList />";

		// CM Heartbeat Monitoring
		config += "<unnamed.CmHeartbeatMonitor" +
							" MonitorEnabled=\"" + "true" + "\"" +
							" Hosts=\"" + XMLTagParser.XMLencode(hosts) + "\"" +
							" PollingInterval=\"" +
							(new Integer(
								CmHeartbeatMonitor.DEFAULT_POLLING_INTERVAL)).toString() +
							"\"" +
							" AlertEnabled=\"" + "false" + "\"" +
							" AlertSelected=\"" + "" + "\"" +
							" NotifyOnce=\"" + "false" + "\"" +
							"/>";

		// Directory Monitoring
		config += "<unnamed.DirectoryMonitor" +
							" MonitorEnabled=\"" + "true" + "\"" +
							" Hosts=\"" + XMLTagParser.XMLencode(hosts) + "\"" +
							" PollingInterval=\"" +
							(new Integer(
								DirectoryMonitor.DEFAULT_CONNECTION_POLLING_INTERVAL)).toString() +
							"\"" +
							" ReplicaPollingInterval=\"" +
							(new Integer(
								DirectoryMonitor.DEFAULT_REPLICA_POLLING_INTERVAL)).toString() +
							"\"" +
							" AlertEnabled=\"" + "false" + "\"" +
							" AlertSelected=\"" + "" + "\"" +
							" NotifyOnce=\"" + "false" + "\"" +
							"/>";

		// Polling interval written on the CallManager chart panel.
		int MONITORPANEL_PESISTENT_INTERVAL = 10;

		// Service Performance Monitoring

		config += "<unnamed.PerfmonTabPane>" +
							"<MonitorPanel Name=\"CallManager\">" +
							"<PersistentObject " +
							"Class=\"unnamed.PerfmonMonitorChartPanel\" " +
							"PollingInterval=\"" +
							MONITORPANEL_PESISTENT_INTERVAL + "\">";

		Enumeration en = ClusterDomTree.getHosts().elements();

		while (en.hasMoreElements())
		{
			HostObject host = (HostObject)en.nextElement();

			// Tests the CCM bit of _type directly and writes one RegisteredHardwarePhones
			// StripChart per matching host.
			if ((host._type & HostObject.HOST_TYPE_CCM) > 0)
			{
				// Add phones monitoring (one per subscriber).

				config += "<PersistentObject Class=\"unnamed.StripChart\" " +
							"NumSamples=\"100\" " +
							"NumPoints=\"20\" " +
							"IsDelta=\"false\" " +
							"IsPercentage=\"false\">" +

							"<Series Name=\"" +
							PerfmonCounter.queryName(
								host._name,
								"Cisco CallManager",
								null,
								"RegisteredHardwarePhones") + "\" " + "/>" +

							"</PersistentObject>";
			}
		}

		// Closes the chart panel object, the MonitorPanel and the tab pane in the reverse order
		// they were opened.
		config += "</PersistentObject>";
		config += "</MonitorPanel>";
		config += "</unnamed.PerfmonTabPane>";

		// Device Query Monitoring

		config += "<unnamed.DeviceMonitorTabPane>" +
							"<MonitorPanel Name=\"Phone\">" +
							"<PersistentObject " +
							"Class=\"unnamed.DeviceMonitorPanel\" " +
							"PollingInterval=\"" +
							600 + "\" />";

		config += "</MonitorPanel>";
		config += "</unnamed.DeviceMonitorTabPane>";

		// Device Query Monitoring

		config += "<unnamed.DeviceMonitorTabPane>" +
							"<MonitorPanel Name=\"Gateway Devices\">" +
							"<PersistentObject " +
							"Class=\"unnamed.DeviceMonitorPanel\" " +
							"PollingInterval=\"" +
							600 + "\">";

		// Gateway Devices

		config += "<DeviceQuery DeviceName=\"Gateway Devices\">" +
							"<PersistentObject Class=\"unnamed.DeviceQuery\" " +
							"Type=\"2\" " +
							"Node=\"\" " +
							"Subsystem=\"0\" " +
							"Status=\"\" " +
							"MaxDevices=\"200\" " +
							"SearchType=\"\" " +
							"SearchPattern=\"\"" +
							"/>";

		// Names the columns shown for each gateway device, taken from DeviceMonitorObject
		// constants.
		config += "<AttributeList>" +
						"<Attribute Name=\"" + DeviceMonitorObject.DEV_NAME + "\"/>" +
						"<Attribute Name=\"" + DeviceMonitorObject.DEV_STATUS + "\"/>" +
						"<Attribute Name=\"" + DeviceMonitorObject.DEV_NODE + "\"/>" +
						"<Attribute Name=\"" + DeviceMonitorObject.DEV_IP + "\"/>" +
						"<Attribute Name=\"" + DeviceMonitorObject.DEV_MODEL + "\"/>" +
						"<Attribute Name=\"" + DeviceMonitorObject.STATUS_CAUSE + "\"/>" +
						"<Attribute Name=\"" + DeviceMonitorObject.TIME_STAMP + "\"/>" +
						"</AttributeList></DeviceQuery>";

		config += "</PersistentObject>";
		config += "</MonitorPanel>";
		config += "</unnamed.DeviceMonitorTabPane>";
		config += "</Config>";

		// Only returns the text. Nothing here sends or saves it.
		return config;
	}
}
