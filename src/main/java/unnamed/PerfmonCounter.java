/*
 * Represents one performance counter (host, object, counter name, and whether the object has
 * instances) as a draggable monitor object. It converts between these fields and query strings of
 * the form \\host\object(instance)\counter, and its static parsers split such strings back into
 * parts. Dropping, double-clicking, and choosing Add or an instance from the context menu all hand
 * the counter to the static CounterActionListener, which must be assigned before any of these
 * actions run. getObjectInstances reads the object's instance names from XML at the URL that
 * UrlFactory builds, then returns them de-duplicated and sorted.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.xml.sax.Attributes;

class PerfmonCounter extends MonitorObject {

    String   _host;
    String   _object;
    /**
     * When true, query names carry a parenthesised instance after the object name.
     */
    boolean  _hasInstances;
        
    //  Static variables.
    static   CounterActionListener _actionListener;

    //-------------------------------------------------------
    //  Constructor.
    //-------------------------------------------------------
    public PerfmonCounter(String counterName, String object, String host, boolean hasInstances) {
        super(counterName);
        _object = object;
        _host = host;
        _hasInstances = hasInstances;
    }

    //-------------------------------------------------------
    //  Constructor - Constructs a PerfmonCounter object given a query name that
    //                includes host name.
    //-------------------------------------------------------
    public PerfmonCounter(String query) {
        super(getCounterNameFromQuery(query));
        _object = getObjectNameFromQuery(query);
        _host = getHostNameFromQuery(query);
        _hasInstances = getInstanceNameFromQuery(query) != null;
    }

    //-------------------------------------------------------
    //  queryName() - Returns query name for this counter.
    //                    Example is "\\Perfmon Server\Memory\Pool Paged Bytes".
    //-------------------------------------------------------
    public String queryName() {
        return "\\\\" + _host +
               (_hasInstances ?
                    "\\" + _object + "(*)\\" + _name :
                    "\\" + _object + "\\" + _name);
    }

    //-------------------------------------------------------
    //  queryName() - Returns query name for an instance of this counter.
    //                    Example is "\\Server\Memory\_Total(00000001)\Pool Paged Bytes".
    //-------------------------------------------------------
    public String queryName(String instance) {
        return "\\\\" + _host +
               (_hasInstances ?
                    "\\" + _object + "(" + instance + ")\\" + _name :
                    "\\" + _object + "\\" + _name);
    }

    //---------------------------------------------------------------------------------------
    //  queryName() - Returns a query name constructed from specified host and counter path.
    //                    Example is "\\Perfmon Server\Memory\Pool Paged Bytes".
    //---------------------------------------------------------------------------------------
    public static String queryName(String host, String counterPath) {
        return "\\\\" + host + counterPath;
    }

    //---------------------------------------------------------------------------------------
    //  queryName() - Returns a query name constructed from specified object, counter, and
    //                instances names.
    //---------------------------------------------------------------------------------------
    public static String queryName(String host, String object, String instance, String counter) {
        return "\\\\" + host + 
               (instance != null ? 
                    "\\" + object + "(" + instance + ")\\" + counter :
                    "\\" + object + "\\" + counter);
    }

    //-------------------------------------------------------
    //  isDraggable() - Returns true if associated monitor object is draggable.
    //-------------------------------------------------------
    public boolean isDraggable() { return true; }

    //-------------------------------------------------------
	//  onDrag() - Called when the user drags this monitor object.
    //-------------------------------------------------------
    public void onDrag() {
    }

    //-------------------------------------------------------
    //  onDrop() - Called when the user drops (i.e., mouse-released) this monitor object.
    //-------------------------------------------------------
    public void onDrop(Point location) {
        // Passes this counter and the drop point to the shared listener.
        _actionListener.dropCounter(this, location);
    }

    //-------------------------------------------------------
    //  defaultAction() - Called when the user double-clicks this monitor object.
    //-------------------------------------------------------
    public void defaultAction() {
        // For counters with instances the user first picks an instance in a dialog, and the
        // dialog's action command carries the chosen name to addCounter; other counters are added
        // at once with a null instance.
        if (_hasInstances) {
            PerfmonInstanceDialog.popup(
                this,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String instance = e.getActionCommand();
                        // PerfmonCounter.this is needed because a plain this here would be the
                        // anonymous listener.
                        _actionListener.addCounter(PerfmonCounter.this, instance);
                    }
                }
            );
        }
        else {
            _actionListener.addCounter(this, null);
        }
    }

    //-------------------------------------------------------
    //  popupMenu() - Returns the menu to pop up
    //                when the user right-clicks this counter object.
    //-------------------------------------------------------
    public JPopupMenu popupMenu() {
        JPopupMenu menu = new JPopupMenu();

        final JMenuItem addMenuItem = Utils.constructMenuItem("Add", Env.FONT_BOLD, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    _actionListener.addCounter(PerfmonCounter.this, null);
                }
        });
        JMenuItem instancesMenuItem = Utils.constructMenuItem("Instances...", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                     ActionListener attachTask = new ActionListener() {
                         public void actionPerformed(ActionEvent e) {
                             String instance = e.getActionCommand();
                             _actionListener.addCounter(PerfmonCounter.this, instance);
                         }
                     };
                     PerfmonInstanceDialog.popup(PerfmonCounter.this, attachTask);
                }
            });
        JMenuItem propertiesMenuItem = Utils.constructMenuItem("Properties", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The wait cursor covers only the construction of the dialog and is restored
                    // before the dialog is shown.
                    Cursor orgCursor = Env._frame.getCursor();
                    Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    PerfmonPropertyDialog dialog = new PerfmonPropertyDialog(PerfmonCounter.this);
					dialog.addWindowListener(new WindowAdapter() {
							public void windowClosing(WindowEvent e) {
								JDialog dialog = (JDialog)e.getSource();
								dialog.setVisible(false);
								dialog.dispose();
							}
						});

                    Utils.setCursor(Env._frame, orgCursor);
			        dialog.setLocationRelativeTo(Env._parentFrame);
                    dialog.setVisible(true);
                }
            });

        // Exactly one of Add and Instances is enabled: Add for counters without instances,
        // Instances for counters with them.
        addMenuItem.setEnabled(!_hasInstances);
        menu.add(addMenuItem);
        instancesMenuItem.setEnabled(_hasInstances);
        menu.add(instancesMenuItem);

        menu.addSeparator();
        menu.add(propertiesMenuItem);

        return menu;
    }

    //-------------------------------------------------------
    //  getObjectInstances() - Gets instance of the counter object.
    //-------------------------------------------------------
    public java.util.Vector getObjectInstances() {
        final SortableVector instances = new SortableVector();
        XMLTagParser parser = new XMLTagParser();
        parser.setTagListener(new XMLTagListener() {
                // Called once for each parsed tag; a tag with no Name attribute, or whose Name
                // equals the object name itself, adds nothing.
                public void processTag(String tag, Attributes attrs) {
                    String newInstance = attrs.getValue("Name");
                    if (newInstance == null || newInstance.equals(_object)) {
                        return;   //  Skip this tag.
                    }

                    // A repeated name gets a #n suffix built from the original name, trying #1, #2
                    // and so on until one is unused: the third "java" becomes "java#2", after
                    // "java" and "java#1".
                    int instanceNumber = 1;
                    while (instances.contains(newInstance)) {
                        newInstance = attrs.getValue("Name") + "#" + instanceNumber;
                        ++instanceNumber;
                    }

                    instances.addElement(newInstance);
                }
           }
        );
        // Tags are collected while readDocument runs, so sorting has to come after it.
        parser.readDocument(UrlFactory.instanceURL(_host, _object));
        instances.sort();
        return instances;
    }


    //-------------------------------------------------------------------------------------
    // Utility functions - Performmon counter query name has the following pattern:
    //                         \\perfmon-server\Memory\Pool Paged Bytes
    //-------------------------------------------------------------------------------------

    //-------------------------------------------------------------------------------------
	//  getHostNameFromQuery() - Gets host name from a query name.
    //-------------------------------------------------------------------------------------
	public static String getHostNameFromQuery(String query) {
        // The host is the text between the leading double backslash and the next backslash at or
        // after index 2, so the query is expected to start with "\\". Example: "\\srv\Memory\Pool
        // Paged Bytes" gives i 0, j 5 and host "srv". Returns null when either separator is
        // missing.
        int i = query.indexOf("\\\\");
        int j = query.indexOf('\\', 2);
		return i != -1 && j != -1 ? query.substring(i + 2, j) : null;
	}

    //-------------------------------------------------------------------------------------
    //  getObjectNameFromQuery() - Gets object name from a query name.
    //-------------------------------------------------------------------------------------
    public static String getObjectNameFromQuery(String query) {
        // The object name ends at a '(' found anywhere after the host's closing backslash, and
        // otherwise at the next backslash. Example: "\\srv\Process(java)\Handle Count" gives i 5,
        // j 13 and "Process".
        int i = query.indexOf('\\', 2);
        int j = query.indexOf('(', i + 1);
        if (j != -1) {
            return query.substring(i + 1, j);
        }
        else {
            int k = query.indexOf('\\', i + 1);
			return i != -1 && k != -1 ? query.substring(i + 1, k) : null;
        }
    }

    //-------------------------------------------------------------------------------------
    //  getInstanceNameFromQuery() - Gets instance name from a query name.
    //-------------------------------------------------------------------------------------
    public static String getInstanceNameFromQuery(String query) {
        // Takes the text between the first '(' and the first ')', and returns null when either is
        // absent, so a non-null result marks a query with an instance.
        int i = query.indexOf('(');
        int j = query.indexOf(')');
		return i != -1 && j != -1 ? query.substring(i + 1, j) : null;
    }

    //-------------------------------------------------------------------------------------
    //  getCounterNameFromQuery() - Gets counter name from a query name.
    //-------------------------------------------------------------------------------------
    public static String getCounterNameFromQuery(String query) {
        // Returns everything after the last backslash, so the counter name parsed here never
        // contains one.
        int i = query.lastIndexOf('\\');
		return i == -1 ? null : query.substring(i + 1);
    }
}
