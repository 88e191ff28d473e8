/*
 * Base for the device categories shown as monitor objects. Each holds search options: a fixed
 * status list built here, plus name, model and attribute lists filled through the add and set
 * methods. deviceQuery turns the first selected option of each list into a DeviceQuery, and
 * subclasses supply the query type and admin URL. The DEV_ constants are the attribute keys stored
 * in DeviceAttribute.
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

abstract class DeviceMonitorObject extends MonitorObject
{
   /**
    * These strings match attribute keys in DeviceAttribute's table and in getAttrValue.
    */
   public static String DEV_NAME = "Name";
   public static String DEV_IP = "IpAddress";
   public static String DEV_TYPE = "Type";
   public static String DEV_MODEL = "Model";
   public static String DEV_STATUS = "Status";
   public static String DEV_NODE = "Node";
   public static String STATUS_CAUSE = "StatusReason";
   public static String TIME_STAMP = "TimeStamp";
   public static String DEV_DN = "DirNumber";
   public static String USER_ID = "LoginUserId";
   public static String DEV_POOL = "DevicePool";
   public static String DEV_DESC = "Description";

   Vector _searchByStatusList;
   Vector _searchByNameList;
   Vector _deviceAttributes;
   Vector _deviceModelList;
   /**
    * Static and shared by all device objects; the DeviceMonitorTabPane constructor assigns it.
    */
   static DeviceActionListener _actionListener;

   public abstract String devQueryType();
   public abstract String ccmadminURL();
   
   DeviceMonitorObject(String name)
   {
      super(name);

      // Status options are kept in this fixed order. The status methods below act on the first
      // selected entry.
      _searchByStatusList = new Vector();
      _searchByStatusList.addElement(new SearchByRegisteredStatus());
      _searchByStatusList.addElement(new SearchByUnRegisteredStatus());
      _searchByStatusList.addElement(new SearchByRejectedStatus());
      _searchByStatusList.addElement(new SearchAllStatus());
      _searchByStatusList.addElement(new SearchDbOnly());
      _searchByNameList = new Vector();
      _deviceModelList = new Vector();
      _deviceAttributes = new Vector();
   }

   public Vector searchByStatusList()
   {
      return _searchByStatusList;
   }

   public Vector searchByNameList()
   {
      return _searchByNameList;
   }

   public Vector attributes()
   {
      return _deviceAttributes;
   }

   public void addSearchByNameCriteria(SearchCriteria sc)
   {
      _searchByNameList.addElement(sc);
   }

   public void addModelCriteria(SearchCriteria sc)
   {
      _deviceModelList.addElement(sc);
   }
   
   public boolean isDeviceModelAdded()
   {
      return !(_deviceModelList.isEmpty());
   }
      
   /**
    * Appends to the existing list, and nothing here clears it, so repeated calls accumulate
    * entries.
    */
   public void setSearchAttribute(String[] attrList)
   {
      for (int i = 0; i < attrList.length; i++)
         _deviceAttributes.addElement(attrList[i]);
   }

   /**
    * Shows a wait cursor while the dialog is built and restores the saved cursor once setVisible
    * returns. Only the cluster object gets a custom title.
    */
   public void defaultAction()
   {
      Cursor saveCursor = Env._frame.getCursor();
      
      Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      DeviceSelectionDialog dsd = new DeviceSelectionDialog(this);
      if (this instanceof ClusterDeviceObject)
         dsd.setTitle("Find devices in " + _name);
      
      dsd.addWindowListener(new WindowAdapter() 
         {
            public void windowClosing(WindowEvent e) 
            {
               JDialog d = (JDialog)e.getSource();
               d.setVisible(false);
               d.dispose();
            }
         });
      
      dsd.setLocationRelativeTo(Env._parentFrame);
      dsd.setVisible(true);


      Utils.setCursor(Env._frame, saveCursor);
   }

   public JPopupMenu popupMenu()
   {
      JPopupMenu pm = new JPopupMenu();
      
      JMenuItem mi = Utils.constructMenuItem("Monitor...",
                                       Env.FONT_PLAIN,
                                       new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               defaultAction();
            }
         });

      JMenuItem ccmMi = Utils.constructMenuItem("CCMAdmin",
                                            Env.FONT_PLAIN,
                                            new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               UrlFactory.openURL(UrlFactory.getHost(), ccmadminURL());
            }
         });
      pm.add(mi);
      pm.addSeparator();
      
      pm.add(ccmMi);
      return pm;
   }

   /**
    * Input containing '(' under IpAddress is treated as a subnet search. A SearchByIpSubnet
    * criterion matches as "IpSubnet" whatever its own searchType is. The first match is clicked,
    * then filled; with no match nothing changes. Every element must be a SearchByName.
    */
   public void restoreSearchByNameCriteria(String attr, String userInput)
   {
      for (Enumeration e = _searchByNameList.elements(); e.hasMoreElements();)
      {
         SearchByName sbn = (SearchByName)e.nextElement();
         String searchType = ((attr.equals("IpAddress") &&
                               userInput.indexOf('(') != -1) ? "IpSubnet" : attr);

         if ((sbn instanceof SearchByIpSubnet ? "IpSubnet" : sbn.searchType()).equals(searchType))
         {
            sbn.button().doClick();
            sbn.setUserInput(userInput);
            break;
         }
      }
   }

   /**
    * An empty modelId selects the criterion whose searchType is "" and leaves its input empty.
    * Otherwise the "Model" criterion is selected and filled with the model name for that Id, or
    * with "" when the Id is unknown.
    */
   public void restoreSearchByModel(String modelId)
   {
      for (Enumeration e = _deviceModelList.elements(); e.hasMoreElements();)
      {
         SearchByName sbn = (SearchByName)e.nextElement();

         if (modelId.equals("") && (sbn.searchType().equals("")))
         {
            sbn.button().doClick();
            sbn.setUserInput(modelId);
            break;
         }
         else
         if (!modelId.equals("") && (sbn.searchType().equals("Model")))
         {
            sbn.button().doClick();
            String model = (String)DeviceDomTree._deviceModelTable.get(modelId);
            if (model != null)
               sbn.setUserInput(model);
            else
               sbn.setUserInput("");
            break;
         }
      }
   }

   /**
    * Each value comes from the first selected option in its list. A list with no selection leaves
    * its fields null in the query.
    */
   public DeviceQuery deviceQuery()
   {
      String status = null;
      String subSystem = null;
      String cmNode = null;
      String userSearchType = null;
      String userSearchValue = null;
      String deviceModel = null;

      for (Enumeration e = _searchByNameList.elements();
           e.hasMoreElements();)
      {
         SearchByName sc = (SearchByName)e.nextElement(); 
         if (sc.isSelected())
         {
            userSearchType = sc.searchType();
            userSearchValue = sc.searchPattern();
            break;
         }
      }

      for (Enumeration e = _searchByStatusList.elements();
           e.hasMoreElements();)
      {
         SearchByStatus ss = (SearchByStatus)e.nextElement(); 
         if (ss.isSelected())
         {
            subSystem = ss.searchSubSystem();
            status = ss.registrationStatus();
            cmNode = ss.searchCmNode();
            break;
         }
      }

      for (Enumeration e = _deviceModelList.elements();
           e.hasMoreElements();)
      {
         SearchByName sc = (SearchByName)e.nextElement();
         if (sc.isSelected())
         {
            deviceModel = sc.searchPattern();
            break;
         }
      }
      
      return new DeviceQuery(devQueryType(),
                             cmNode,
                             subSystem,
                             status,
                             userSearchType,
                             userSearchValue, 
                             deviceModel);
   }

   /**
    * True only when a name criterion is selected and yields a non-null pattern. A null pattern
    * shows that criterion's usage text and returns false, as does having no selection.
    */
   public boolean validatePattern()
   {
      for (Enumeration e = _searchByNameList.elements();
           e.hasMoreElements();)
      {
         SearchByName sc = (SearchByName)e.nextElement(); 
         if (sc.isSelected())
         {
            if (sc.searchPattern() == null)
               JOptionPane.showMessageDialog(Env._parentFrame,
                                             sc.usage(),
                                             "Error",
                                             JOptionPane.ERROR_MESSAGE);
            else
               return true;
            break;
         }
      }
      
      return false;
   }
            
   public boolean isDbOnly()
   {
      for (Enumeration e = _searchByStatusList.elements();
           e.hasMoreElements();)
      {
         SearchByStatus ss = (SearchByStatus)e.nextElement(); 
         if (ss.isSelected())
            return (ss instanceof SearchDbOnly);   
      }
      
      return false;
   }

   public boolean isRegisterStatus()
   {
      for (Enumeration e = _searchByStatusList.elements();
           e.hasMoreElements();)
      {
         SearchByStatus ss = (SearchByStatus)e.nextElement(); 
         if (ss.isSelected())
            return (ss instanceof SearchByRegisteredStatus);
      }
      
      return false;
   }

   /**
    * Every attribute except TimeStamp and LoginUserId counts as default.
    */
   public boolean isDefaultAttribute(String name)
   {
      if (name.equals(TIME_STAMP))
         return false;
      else
      if (name.equals(USER_ID))
         return false;

      return true;
   }
}
