/*
 * Represents one host in the perfmon tree: it keeps the services the host runs as a bit mask,
 * loads the host's perfmon objects and their counters from XML the first time it is expanded, and
 * builds the host's popup menu. expandPerfmonObjects reads the host counter document through
 * PerfmonCounterTreeParser, which fills _perfmonObjectTable via addPerfmonObject; the sorted table
 * is then turned into object and counter child nodes under _hostNode. The Refresh menu item clears
 * the table and the loaded flag so the next expansion reloads. _hostNode must be assigned before
 * popupMenu or expandPerfmonObjects is called, since both dereference it.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Attributes;

/**
 * This object is used to represent a node in DomTree.
 * <p>
 * This class handles several not-so-related things: <br>
 * (i) whenever the corresponding element in the domtree will be expanded, the
 * set of counters of the perfmon-counter branch needs to be built <br>
 * (ii) create a pop-up menu
 */
public class HostObject extends MonitorObject {
    // service types a host can run, mapped to bit flags below
    public static String SERVICE_TYPE_CALLMGR = "SERVICE_CALLMANAGER";
    public static String SERVICE_TYPE_TFTP = "SERVICE_TFTP";
    public static String SERVICE_TYPE_DB = "SERVICE_DB_LAYER";
    public static String SERVICE_TYPE_CTI = "SERVICE_CTI";
    /**
     * Each service has its own bit so several can be combined, e.g. a host with call manager and
     * TFTP has _type 0x01 | 0x02 = 0x03.
     */
    public static int HOST_TYPE_CCM = 0x01;
    public static int HOST_TYPE_TFTP = 0x02;
    public static int HOST_TYPE_DB = 0x04;
    public static int HOST_TYPE_CTI = 0x08;

    /**
     * Bit mask of HOST_TYPE_* flags, seeded from the constructor's type and widened by addService.
     */
    int _type;
    String _pkid;
    /**
     * Guard that makes expandPerfmonObjects load only once; only Refresh resets it.
     */
    boolean _isPerfmonCounterExpanded;
    /**
     * Filled by the XML parser through addPerfmonObject and sorted each time the list is read.
     */
    SortableVector _perfmonObjectTable;
    /**
     * Tree node whose children are rebuilt from the perfmon objects on each load.
     */
    DefaultMutableTreeNode _hostNode;

    public HostObject(String name, String type, String pkid) {
        super(name);
        _type = service2Type(type);
        _pkid = pkid;
        _isPerfmonCounterExpanded = false;
        _perfmonObjectTable = new SortableVector();
    }

    public void addPerfmonObject(PerfmonObject pmo) {
        _perfmonObjectTable.addElement(pmo);
    }

    public Enumeration getPerfmonObjectList() {
        // Sorts in place on every call, so objects added since the last call take their sorted
        // place here.
        _perfmonObjectTable.sort();
        return _perfmonObjectTable.elements();
    }

    /**
     * Is this a callmanager???
     */
    public boolean isCCM() {
        // The flags are small positive bits, so a nonzero AND means the bit is set.
        return (_type & HOST_TYPE_CCM) > 0;
    }

    /**
     * Is this a TFTP server???
     */
    public boolean isTFTP() {
        return (_type & HOST_TYPE_TFTP) > 0;
    }

    /**
     * Is this a publisher???
     */
    public boolean isPublisher() {
        return (_type & HOST_TYPE_DB) > 0;
    }

    /**
     * Is this a CTI???
     */
    public boolean isCTI() {
        return (_type & HOST_TYPE_CTI) > 0;
    }

    /**
     * Add a service to the node
     */
    public void addService(String serviceType) {
        // OR keeps services already recorded; adding the same service twice changes nothing.
        _type |= service2Type(serviceType);
    }

    /**
     * Any string other than the three named ones, including the CTI name, maps to HOST_TYPE_CTI; a
     * null serviceType throws NullPointerException because equals is called on it.
     */
    public int service2Type(String serviceType) {
        if (serviceType.equals(SERVICE_TYPE_CALLMGR)) {
            return HOST_TYPE_CCM;
        }
        if (serviceType.equals(SERVICE_TYPE_TFTP)) {
            return HOST_TYPE_TFTP;
        }
        if (serviceType.equals(SERVICE_TYPE_DB)) {
            return HOST_TYPE_DB;
        }
        return HOST_TYPE_CTI;
    }

    public JPopupMenu popupMenu() {
        JPopupMenu jpopup = new JPopupMenu();
        JMenuItem menuCCMadmin = Utils.constructMenuItem("CCMadmin", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The page for this specific call manager is opened only when the host has the
                // call manager bit and a pkid; otherwise the main admin page is used.
                if ((_type & HOST_TYPE_CCM) > 0 && _pkid != null) {
                    UrlFactory.openURL(UrlFactory.getHost(), "/CCMAdmin/callmanagerconfig.asp?pkid=" + _pkid);
                } else {
                    UrlFactory.openURL(UrlFactory.getHost(), "/CCMAdmin/Main.asp");
                }
            }
        });
        JMenuItem menuProperties = Utils.constructMenuItem("Properties", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                CmInfoDialog d = new CmInfoDialog();
                d.addWindowListener(new WindowAdapter() {
                    // Closing the dialog both hides and disposes it, releasing its window
                    // resources.
                    public void windowClosing(WindowEvent e) {
                        ((JDialog) e.getSource()).setVisible(false);
                        ((JDialog) e.getSource()).dispose();
                    }
                });
                d.setSelectedHost(_name);
                d.setLocationRelativeTo(Env._parentFrame);
                d.setVisible(true);
            }
        });
        JMenuItem menuRefresh = Utils.constructMenuItem("Refresh", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The current cursor is saved so it can be put back after the reload.
                Cursor cursor = Env._frame.getCursor();
                Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // Clearing the table stops the parser from appending duplicates to the old
                    // objects, and resetting the flag is needed or expandPerfmonObjects would
                    // return at once.
                    _perfmonObjectTable.removeAllElements();
                    _isPerfmonCounterExpanded = false;
                    expandPerfmonObjects();

                Utils.setCursor(Env._frame, cursor);
            }
        });

        // CCMadmin and Properties are enabled only when the host node has children, i.e. after its
        // objects were loaded; Refresh is always enabled.
        menuCCMadmin.setEnabled(_hostNode.getChildCount() != 0);
        menuProperties.setEnabled(_hostNode.getChildCount() != 0);

        jpopup.add(menuCCMadmin);
        jpopup.addSeparator();
        jpopup.add(menuProperties);
        jpopup.addSeparator();
        jpopup.add(menuRefresh);
        return jpopup;
    }

    /**
     * This function will read in the set of perfmon objects for the host Note
     * that we only want to read in once
     */
    public void expandPerfmonObjects() {
        if (_isPerfmonCounterExpanded) {
            return;
        }
        // The flag is set before reading, so a second call returns without reloading even if this
        // read produces nothing.
        _isPerfmonCounterExpanded = true;

        // Old child nodes are removed first so a reload does not leave stale or duplicate nodes.
        _hostNode.removeAllChildren();

        XMLTagParser tagParser = new XMLTagParser();
        tagParser.setTagListener(new PerfmonCounterTreeParser());
        // The parser's tag callbacks add objects and counters to _perfmonObjectTable, which the
        // loop below reads.
        tagParser.readDocument(UrlFactory.hostCounterURL(_name));

        Enumeration el_perf = getPerfmonObjectList();
        for (; el_perf.hasMoreElements();) {
            PerfmonObject pcObj = (PerfmonObject) el_perf.nextElement();
            DefaultMutableTreeNode perfmonCounterNode = new DefaultMutableTreeNode(pcObj);

            // Inserting at the current child count appends, keeping the sorted order of the
            // objects.
            _hostNode.insert(perfmonCounterNode, _hostNode.getChildCount());

            Enumeration el_pc = pcObj.getPerfmonCounterList();
            for (; el_pc.hasMoreElements();) {
                PerfmonCounter pCounter = (PerfmonCounter) el_pc.nextElement();
                perfmonCounterNode.insert(new DefaultMutableTreeNode(pCounter), perfmonCounterNode.getChildCount());
            }
        }

        // The tree is refreshed only when the main panel's perfmon tree exists.
        DomTree dt = AstApplet._mainPanel.getPerfmonDomTree();
        if (dt != null) {
            dt.refreshNode(_hostNode);
        }
    }

    /**
     * Parses the host's list of perfmon objects and their counters.
     */
    class PerfmonCounterTreeParser implements XMLTagListener {

        /**
         * Last Object tag seen; each Counter tag attaches to it, so counters must follow their
         * object in the document, and counters before any Object are dropped.
         */
        PerfmonObject _thisPerfmonObject;

        @Override
        public void processTag(String tag, Attributes att) {
            String val;

            if (tag.equals("Counter")) {
                val = att.getValue("Name");
                if (_thisPerfmonObject != null) {
                    // The counter gets the object's name, this host's name and the object's
                    // instance flag.
                    PerfmonCounter pc = new PerfmonCounter(val, _thisPerfmonObject._name, _name, _thisPerfmonObject._hasInstances);
                    _thisPerfmonObject.addPerfmonCounter(pc);
                }
            } else if (tag.equals("Object")) {
                val = att.getValue("Name");
                // new Boolean(String) is true only for "true" ignoring case, so a missing or other
                // HasInstances value gives false.
                boolean hasInstances = new Boolean(att.getValue("HasInstances")).booleanValue();
                _thisPerfmonObject = new PerfmonObject(val, hasInstances);
                addPerfmonObject(_thisPerfmonObject);
            } else if (tag.equals("Host")) {
                // A PdhErr attribute on the Host tag is shown to the user in a modal error dialog.
                val = att.getValue("PdhErr");
                if (val != null) {
                    JOptionPane.showMessageDialog(Env._parentFrame, val, "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
}
