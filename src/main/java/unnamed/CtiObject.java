/*
 * Abstract base for a named group of monitored objects; subclasses supply the attribute list, the
 * device and directory search options, and a query type code. Each instance holds four Vectors of
 * SearchByName options, and the application list is filled here with the same five options for
 * every subclass. restoreSearchName and restoreAppSearchPattern reselect saved options by clicking
 * their buttons and setting their input, while ctiObjectQuery reads the selected options back into
 * a CtiObjectQuery. defaultAction opens a CtiObjectSelectionDialog for the object, and popupMenu
 * offers that action alongside an admin page link.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

abstract class CtiObject extends MonitorObject
{
    //
    // Attribute string constants
    //
    public static String APP_ID                     =  "AppId";
    public static String APP_IP                     =  "AppIpAddr";
    public static String APP_STATUS                 =  "AppStatus";
    public static String APP_STATUSREASON           =  "AppStatusReason";
    public static String APP_TIMESTAMP              =  "AppTimeStamp";
    public static String USER_ID                    =  "UserId";
    public static String CTI_MGR                    =  "CtiMgr";
    public static String PROVIDER_NAME              =  "ProviderName";
    public static String DIR_NUMBER                 =  "DirNumber";
    public static String DEVICE_NAME                =  "DeviceName";
    public static String DEVICE_STATUS              =  "DeviceStatus";
    public static String DEVICE_STATUSREASON        =  "DeviceStatusReason";
    public static String DEVICE_TIMESTAMP           =  "DeviceTimeStamp";
    public static String LINE_STATUS                =  "LineStatus";
    public static String LINE_STATUSREASON          =  "LineStatusReason";
    public static String LINE_TIMESTAMP             =  "LineTimeStamp";

    //
    // Status string constants
    //
    public static String[] _STATUS = { "Any Status",      // 0
                                       "Opened",          // 1
                                       "Closed",          // 2
                                       "Open Failed" };   // 3

    //
    // Instance variables
    //
    Vector                 _attributeList;           // List of attributes available for this CtiObject
    /**
     * The device and directory lists start empty here, and only subclasses that add options to
     * them have any; an empty list leaves its pattern null in ctiObjectQuery.
     */
    Vector                 _devSearchNameList;        // Options for device name search
    Vector                 _dirSearchNameList;        // Options for directory number search
    Vector                 _appSearchPatternList;     // Options for application search

    // CtiObjectActionListener
    static CtiObjectActionListener _actionListener;


    //
    // Constructor, this is an abstract class
    //
    CtiObject(String name)
    {
        super(name);

        // The Vectors exist before a subclass constructor body runs, so subclasses can add to them
        // right after super returns.
        _attributeList = new Vector();
        _devSearchNameList = new Vector();
        _dirSearchNameList = new Vector();
        _appSearchPatternList = new Vector();

        // Fill the SearchByName vectors
        _appSearchPatternList.addElement(new SearchAnyName());
        // The application options are the same five for every subclass, with SearchAnyName first.
        _appSearchPatternList.addElement(new SearchByAppId());
        _appSearchPatternList.addElement(new SearchByAppIpAddress());
        _appSearchPatternList.addElement(new SearchByAppIpSubnet());
        _appSearchPatternList.addElement(new SearchByUserId());
    }


    //
    // Return a vector of application search options for this CtiObject
    //
    public Vector appSearchPatternList()
    {
        // Returns the field itself rather than a copy, so any change a caller makes goes into this
        // object's list.
        return _appSearchPatternList;
    }


    //
    // Return a vector of attributes for this CtiObject
    //
    public Vector attributes()
    {
        return _attributeList;
    }


    //
    // Describe the type of this CtiObject
    //
    public abstract String ctiObjectQueryType();


    //
    // Invoke the CtiObject query
    //
    public void defaultAction()
    {
        // The wait cursor covers the time spent building the dialog; the previous cursor comes
        // back once setVisible returns.
        Cursor oldCursor = Env._frame.getCursor();

        Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Create and display selection dialog
        CtiObjectSelectionDialog dialog = new CtiObjectSelectionDialog(this);

        // Closing hides and disposes the dialog, releasing its window resources; each
        // defaultAction call builds a new dialog.
        dialog.addWindowListener(new WindowAdapter()
                                 {
                                     public void windowClosing(WindowEvent e)
                                     {
                                         JDialog d = (JDialog) e.getSource();

                                         // Hide and dispose the dialog
                                         d.setVisible(false);
                                         d.dispose();
                                     }
                                 });

        dialog.setLocationRelativeTo(Env._parentFrame);
        dialog.setVisible(true);

        Utils.setCursor(Env._frame, oldCursor);
    }


    //
    // Return a popup menu for this CtiObject
    //
    public JPopupMenu popupMenu()
    {
        // A new menu is built on each call, with the same two items for every subclass.
        JPopupMenu menu = new JPopupMenu();

        // Create the menu items
        JMenuItem miMonitor = Utils.constructMenuItem("Monitor...",
                                                      Env.FONT_PLAIN,
                                                      new ActionListener()
                                                      {
                                                          public void actionPerformed(ActionEvent e)
                                                          {
                                                              defaultAction();
                                                          }
                                                      });

        JMenuItem miCcmAdmin = Utils.constructMenuItem("CCMAdmin",
                                                      Env.FONT_PLAIN,
                                                      new ActionListener()
                                                      {
                                                          public void actionPerformed(ActionEvent e)
                                                          {
                                                              // Opens a fixed admin page path on the host given by
                                                              // UrlFactory.getHost().
                                                              UrlFactory.openURL(UrlFactory.getHost()
                                                                                 ,"/CCMAdmin/Main.asp");
                                                          }
                                                      });

        // Create the popup menu
        menu.add(miMonitor);
        menu.addSeparator();
        menu.add(miCcmAdmin);

        return menu;
    }


    //
    // Restore the combo box selection for device name search
    //
    public void restoreSearchName(String devSearchPattern, String dirSearchPattern)
    {
        // Reselects the saved device and directory options. doClick selects an option just as a
        // user click would, and setUserInput then fills in its pattern. Both arguments must be
        // non-null, since equals is called on them.
        Enumeration en = null;
        SearchByName sbn = null;

        // Restore device search combo box
        for (en = _devSearchNameList.elements(); en.hasMoreElements();)
        {
            sbn = (SearchByName) en.nextElement();
            // An empty devSearchPattern stops at the first option whose searchType() is empty; a
            // non-empty one stops at the first option of type "Name". If no option matches, or the
            // list is empty, nothing is selected.
            if (devSearchPattern.equals(""))
            {
                // Use SearchAnyName
                if (!sbn.searchType().equals(""))
                {
                    continue;
                }
                else
                {
                    sbn.button().doClick();
                    sbn.setUserInput(devSearchPattern);
                    break;
                }

            }
            else
            {
                // Use SearchByDeviceName
                if (!sbn.searchType().equals("Name"))
                {
                    continue;
                }
                else
                {
                    sbn.button().doClick();
                    sbn.setUserInput(devSearchPattern);
                    break;
                }
            }
        }

        // Restore directory search combo box
        for (en = _dirSearchNameList.elements(); en.hasMoreElements();)
        {
            sbn = (SearchByName) en.nextElement();
            // Same rule as the device loop, with "DirNumber" as the type matched for a non-empty
            // pattern.
            if (dirSearchPattern.equals(""))
            {
                // Use SearchAnyName
                if (!sbn.searchType().equals(""))
                {
                    continue;
                }
                else
                {
                    sbn.button().doClick();
                    sbn.setUserInput(dirSearchPattern);
                    break;
                }

            }
            else
            {
                // Use SearchByDN
                if (!sbn.searchType().equals("DirNumber"))
                {
                    continue;
                }
                else
                {
                    sbn.button().doClick();
                    sbn.setUserInput(dirSearchPattern);
                    break;
                }
            }
        }
    }


    //
    // Restore the combo box selection for application search
    //
    public void restoreAppSearchPattern(String appSearchType, String appSearchPattern)
    {
        Enumeration en = null;
        SearchByName sbn = null;

        // A saved AppIpAddress pattern containing '(' is matched as a subnet search: the type
        // "AppIpAddress" becomes "IpSubnet" before the options are scanned.
        if (appSearchType.equals("AppIpAddress") && appSearchPattern.indexOf('(') != -1)
        {
            appSearchType = "IpSubnet";
        }

        // Restore app search combo box
        for (en = _appSearchPatternList.elements(); en.hasMoreElements();)
        {
            sbn = (SearchByName) en.nextElement();
            // Any option that is a SearchByIpSubnet is matched under the name "IpSubnet" instead
            // of its own searchType(). Only the first match is clicked, and if none matches
            // nothing changes.
            if ((sbn instanceof SearchByIpSubnet ? "IpSubnet" : sbn.searchType()).equals(appSearchType))
            {
                sbn.button().doClick();
                sbn.setUserInput(appSearchPattern);
                break;
            }
        }
    }


    //
    // Return a CtiObjectQuery instance
    //
    public CtiObjectQuery ctiObjectQuery()
    {
        // This form carries only the subclass's query type code, with no time range or patterns.
        return new CtiObjectQuery(ctiObjectQueryType());
    }


    //
    // Return a CtiObjectQuery instance with a direct time range specification
    //
    public CtiObjectQuery ctiObjectQuery(String startTime, String endTime)
    {
        Enumeration en = null;
        SearchByName sbn = null;
        String appSearchType = null;
        String appSearchPattern = null;
        String devSearchPattern = null;
        String dirSearchPattern = null;

        // Find selected device name search option
        for (en = _devSearchNameList.elements(); en.hasMoreElements();)
        {
            // Each list contributes the first option whose isSelected() is true. If none is
            // selected, or the list is empty (as with CtiAppObject's device and directory lists),
            // that pattern stays null and is passed on as null.
            sbn = (SearchByName) en.nextElement();
            if (sbn.isSelected())
            {
                devSearchPattern = sbn.searchPattern();
                break;
            }
        }

        // Find selected directory number search option
        for (en = _dirSearchNameList.elements(); en.hasMoreElements();)
        {
            sbn = (SearchByName) en.nextElement();
            if (sbn.isSelected())
            {
                dirSearchPattern = sbn.searchPattern();
                break;
            }
        }

        // Find selected application search option
        for (en = _appSearchPatternList.elements(); en.hasMoreElements();)
        {
            sbn = (SearchByName) en.nextElement();
            if (sbn.isSelected())
            {
                // Only the application option passes its searchType() along with its pattern.
                appSearchType = sbn.searchType();
                appSearchPattern = sbn.searchPattern();
                break;
            }
        }

        return new CtiObjectQuery(ctiObjectQueryType(), startTime, endTime, devSearchPattern, dirSearchPattern,
                                  appSearchType, appSearchPattern);
    }


    //
    // Validate user's pattern specification
    // If the selected pattern is invalid, a JOptionPane message is shown.
    // Returns false if no pattern is selected.
    //
    public boolean validatePattern()
    {
        // Only the application options are checked; device and directory patterns are not
        // validated here.
        for (Enumeration en = _appSearchPatternList.elements(); en.hasMoreElements();)
        {
            SearchByName sbn = (SearchByName) en.nextElement();

            if (sbn.isSelected())
            {
                // Check if input pattern is valid
                if (sbn.searchPattern() == null)
                {
                    // A null searchPattern() from the selected option marks its input as invalid,
                    // and the option's usage() text is shown as the error.
                    JOptionPane.showMessageDialog(Env._parentFrame,
                                                  sbn.usage(),
                                                  "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                return true;
            }
        }

        return false;
    }


    //
    // Return whether this attribute is a default attribute; always true here
    //
    public boolean isDefaultAttribute(String attrName)
    {
        return true;
    }

}
