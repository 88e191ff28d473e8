/*
 * Configures a device monitor object for the cluster's devices. The constructor registers six
 * search-by-name criteria, fixes the attributes used in searches, and wires an XML parser whose
 * tags come back to processTag. popupMenu extends the inherited menu with a Properties entry that
 * opens a CmInfoDialog. processTag keeps the ReturnCode of a RefreshCacheReply in _retCode.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.xml.sax.Attributes;

/**
 * Device monitor object for the devices of the cluster.
 */
public class ClusterDeviceObject extends DeviceMonitorObject
    implements XMLTagListener {
        
    ClusterDeviceObject(String name) {
        super(name);
        addSearchByNameCriteria(new SearchAnyName());
        addSearchByNameCriteria(new SearchByDN());
        addSearchByNameCriteria(new SearchByDeviceName());
        addSearchByNameCriteria(new SearchByDeviceDesc());
        addSearchByNameCriteria(new SearchByIpAddress());
        addSearchByNameCriteria(new SearchByIpSubnet());
        
        // Search attribute names, passed to setSearchAttribute in this order.
        String [] att = {
            DEV_NAME, DEV_STATUS, DEV_NODE,
            DEV_DN, DEV_IP, DEV_TYPE, DEV_MODEL, 
            USER_ID, STATUS_CAUSE, TIME_STAMP
        };
        setSearchAttribute(att);
                
        // Create the XMLTagParser
        _parser = new XMLTagParser();
        // The object is its own tag listener, so every tag read through _parser reaches processTag
        // below.
        _parser.setTagListener(this);
    }
    
    public String devQueryType() {
        return ""; 
    }
    
    /**
     * Relative page path; ClusterObject's menu opens the same path on the host.
     */
    public String ccmadminURL() {return "/CCMAdmin/Main.asp";}
    
    public JPopupMenu popupMenu() {
        JMenuItem propertiesPopup = Utils.constructMenuItem("Properties", Env.FONT_PLAIN,
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CmInfoDialog d = new CmInfoDialog();
                    // Hides and disposes the dialog when its window closes, so each Properties
                    // click creates and releases its own dialog.
                    d.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                            JDialog dialog = (JDialog)e.getSource();
                            dialog.setVisible(false); // close the dialog
                            dialog.dispose();
                        }
                    });
                    d.setLocationRelativeTo(Env._parentFrame);
                    d.setVisible(true);
                }
            });        
        
        // Properties is appended after whatever items the inherited menu already holds.
        JPopupMenu menu = super.popupMenu();
        menu.add(propertiesPopup);
        return menu;
    }  
    
    /**
     * Process a XML Tag
     *
     * @param tagName The tag name.
     * @param attrs The associated attributes with the Tag.
     */
    public void processTag(String tagName, Attributes attrs) {
        if (tagName.equals("RefreshCacheReply")) {
            // Integer.parseInt throws NumberFormatException if ReturnCode is missing or not
            // numeric; any other tag leaves _retCode unchanged.
            _retCode = Integer.parseInt(attrs.getValue("ReturnCode"));
        }
    }
    
    XMLTagParser _parser; // The XMLTagParser object to read reply from server 
    int _retCode;
}
