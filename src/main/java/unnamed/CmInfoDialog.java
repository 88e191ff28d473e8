/*
 * A non-modal dialog that shows, for a cluster host picked in a combo box, whether the host has
 * each of four roles and how long it has been up. Picking a host, whether at construction or
 * through the combo's action event, runs showHost. showHost fills the role labels, then sends a
 * perfmon open, add-counter, query and close in that order, on the calling thread, through one
 * parser. The parser hands each reply's tags to processTag, which stores the query handle and the
 * formatted up time in fields. showHost reads those fields between and after the reads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.xml.sax.Attributes;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>CallManager information: for a host of the cluster, the roles it has
 * (CallManager, database publisher, TFTP, CTI) and how long it has been up,
 * read from its perfmon counter System\System Up Time.</dd>
 * </dl>
 **/
class CmInfoDialog extends JDialog implements ActionListener, XMLTagListener {
    /**
     * Items are the HostObjects from ClusterDomTree.getHosts(); showHost and actionPerformed cast
     * the selection to HostObject on that basis.
     */
    JComboBox _hostCombo;
    JLabel _ccmLabel;
    JLabel _publisherLabel;
    JLabel _tftpLabel;
    JLabel _ctiLabel;
    JLabel _upTimeLabel;

    // perfmon query of the up time
    XMLTagParser _parser = new XMLTagParser();
    /**
     * Both are written by processTag during a readDocument call. showHost resets them to null
     * first, so a failed query shows "Unknown" instead of the previous host's value.
     */
    String _queryHandle;
    String _upTime;

    public CmInfoDialog() {
        super(Env._frame);
        this.setTitle("CallManager Information");
        this.setModal(false);
        _parser.setTagListener(this);

        _hostCombo = new JComboBox(ClusterDomTree.getHosts());
        _hostCombo.setFont(Env.FONT_PLAIN);
        // The listener is added after the combo is filled, so the initial selection fires no
        // event; the explicit showHost call below covers that first host.
        _hostCombo.addActionListener(this);
        _ccmLabel = new JLabel();
        _publisherLabel = new JLabel();
        _tftpLabel = new JLabel();
        _ctiLabel = new JLabel();
        _upTimeLabel = new JLabel();

        JPanel p = Utils.createYPanel();
        p.add(row("Host:", _hostCombo));
        p.add(Utils.createYGap());
        p.add(row("CallManager:", _ccmLabel));
        p.add(row("Publisher:", _publisherLabel));
        p.add(row("TFTP:", _tftpLabel));
        p.add(row("CTI:", _ctiLabel));
        p.add(Utils.createYGap());
        p.add(row("Up Time:", _upTimeLabel));
        p.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(4, 4, 4, 4)));
        p.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        JPanel buttons = Utils.createXPanel();
        JButton okButton = new JButton("OK");
        okButton.setFont(Env.FONT_BOLD);
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispatchEvent(new WindowEvent(CmInfoDialog.this, WindowEvent.WINDOW_CLOSING));
                }
            });
        buttons.add(Box.createHorizontalGlue());
        buttons.add(okButton);
        buttons.add(Box.createHorizontalGlue());
        buttons.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        JPanel myPanel = Utils.createYPanel();
        myPanel.add(p);
        myPanel.add(Utils.createYGap());
        myPanel.add(buttons);
        myPanel.add(Utils.createYGap());
        myPanel.setBorder(new EmptyBorder(4, 4, 4, 4));

        // With no hosts the selection is null and showHost would dereference it, so the first
        // lookup is skipped.
        if (_hostCombo.getItemCount() > 0)
            showHost((HostObject)_hostCombo.getSelectedItem());

        // addNotify creates the native peer so that getInsets returns the real border sizes; the
        // window is then sized to the panel's preferred size plus those insets.
        addNotify();
        Insets insets = getInsets();
        this.getContentPane().add(myPanel, BorderLayout.CENTER);
        this.pack();
        this.setSize(myPanel.getPreferredSize().width + insets.right + insets.left,
                     myPanel.getPreferredSize().height + insets.top + insets.bottom);
    }

    /**
     * Selects the host named <hostName> and shows its information.
     */
    public void setSelectedHost(String hostName) {
        // Setting a different item makes the combo fire actionPerformed, which runs the perfmon
        // query for it. The already-selected host is skipped to avoid a repeat query, and an
        // unknown name leaves the selection as it is.
        Enumeration e = ClusterDomTree.getHosts().elements();
        while (e.hasMoreElements()) {
            HostObject host = (HostObject)e.nextElement();
            if (host._name.equals(hostName) && host != _hostCombo.getSelectedItem()) {
                _hostCombo.setSelectedItem(host);
            }
        }
    }

    // A host chosen in the combo box.
    public void actionPerformed(ActionEvent e) {
        // The perfmon reads run on the event thread, so a wait cursor is shown for their duration
        // and then restored.
        Cursor oldCursor = getCursor();
        Utils.setCursor(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        showHost((HostObject)_hostCombo.getSelectedItem());
        Utils.setCursor(this, oldCursor);
    }

    // Shows the roles of <host> and asks its up time.
    private void showHost(HostObject host) {
        _ccmLabel.setText(host.isCCM() ? "Yes" : "No");
        _publisherLabel.setText(host.isPublisher() ? "Yes" : "No");
        _tftpLabel.setText(host.isTFTP() ? "Yes" : "No");
        _ctiLabel.setText(host.isCTI() ? "Yes" : "No");

        _upTime = null;
        _queryHandle = null;
        _parser.readDocument(UrlFactory.openQueryURL());
        // A null handle means the open reply was missing or not AST_OK; the remaining three
        // requests need the handle, so they are skipped.
        if (_queryHandle != null) {
            // The counter path is built from the host name, object "System", no instance and
            // counter "System Up Time".
            _parser.readDocument(UrlFactory.addCounterURL
                (_queryHandle, PerfmonCounter.queryName(host._name, "System", null, "System Up Time")));
            _parser.readDocument(UrlFactory.queryCounterURL(_queryHandle));
            _parser.readDocument(UrlFactory.closeQueryURL(_queryHandle));
        }
        _upTimeLabel.setText(_upTime != null ? _upTime : "Unknown");
    }

    public void processTag(String tag, Attributes attributes) {
        // Only an AST_OK reply yields a handle, taken from the Value attribute.
        if (tag.equals("PerfmonOpenQueryReply")) {
            if (Integer.parseInt(attributes.getValue("ReturnCode")) == AstError.AST_OK)
                _queryHandle = attributes.getValue("Value");
        } else if (tag.equals("Counter")) {
            // new Boolean(String) is true only for "true", ignoring case, so a missing or other
            // Valid value leaves _upTime null; otherwise Value is parsed as a long and formatted
            // by Utils.elapseTime.
            if (new Boolean(attributes.getValue("Valid")).booleanValue())
                _upTime = Utils.elapseTime(Long.parseLong(attributes.getValue("Value")));
        }
    }

    // A label and its value side by side.
    private JPanel row(String text, JComponent value) {
        JLabel label = new JLabel(text);
        label.setFont(Env.FONT_BOLD);
        // Every label gets the same fixed 100-pixel width, so the values line up in one column.
        // Equal preferred, minimum and maximum sizes stop the box layout from stretching or
        // shrinking it.
        Dimension size = new Dimension(100, label.getPreferredSize().height);
        label.setPreferredSize(size);
        label.setMinimumSize(size);
        label.setMaximumSize(size);
        value.setFont(Env.FONT_PLAIN);
        JPanel panel = Utils.createXPanel();
        panel.add(label);
        panel.add(value);
        panel.add(Box.createHorizontalGlue());
        panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        return panel;
    }
}
