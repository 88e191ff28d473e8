/*
 * Runs a modal three-step wizard that chooses what to monitor for one CtiObject. On Finish it asks
 * CtiObject._actionListener for a new monitor panel and sends that panel a query. The dialog holds
 * a CardLayout of three panes keyed "0", "1" and "2": status and search names, application
 * pattern, then attributes. _index is the key of the card shown, and the enabled states of Back
 * and Next keep it inside 0..2. The panes read the shared _ctiObject while they are built, so it
 * must be set before init runs. When built from an existing monitor panel, the panes restore that
 * panel's last query and attributes, and the wizard opens on the last card.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class CtiObjectSelectionDialog extends JDialog implements ActionListener {

    /**
     * Null for a new selection; otherwise the monitor panel being edited, whose query and selected
     * attributes the panes restore.
     */
    CtiObjectMonitorPanel _ctiObjectMonitorPanel;
    CtiObject _ctiObject;

    JPanel _contentPane;

    ButtonPane _buttonPane;
    StatusPane _statusPane;
    AppSearchPatternPane _appSearchPatternPane;
    AttributePane _attributePane;

    JButton _backButton;
    JButton _nextButton;
    JButton _finishButton;
    JButton _cancelButton;

    /**
     * Key of the visible card; it matches the string keys 0 to 2 given to the cards in init.
     */
    int _index = 0;

    /**
     * Starts a fresh selection on the first card, with the first search criterion of each group
     * preselected and all attributes checked.
     */
    CtiObjectSelectionDialog(CtiObject ctiObject) {

        super(Env._frame);

        // init runs afterwards and calls setResizable(false), so that later call decides the final
        // state.
        setResizable(true);
        _ctiObjectMonitorPanel = null;
        _ctiObject = ctiObject;
        init();

    }

    /**
     * Reopens the wizard for an existing monitor panel and takes the CtiObject from that panel.
     */
    CtiObjectSelectionDialog(CtiObjectMonitorPanel ctiObjectMonitorPanel ) {

        super(Env._frame);

        _ctiObjectMonitorPanel = ctiObjectMonitorPanel;
        _ctiObject = ctiObjectMonitorPanel._ctiObject;
        init();

        // With three cards the count minus one is 2, the attributes card; Back and Next are set
        // here to match that position, as actionPerformed would set them.
        _index =_contentPane.getComponentCount() - 1;
        ((CardLayout)(_contentPane.getLayout())).show(_contentPane, String.valueOf(_index));
        _backButton.setEnabled(true);
        _nextButton.setEnabled(false);

    }

    /**
     * Builds the cards and the button row; ButtonPane assigns the four button fields, so they stay
     * null until this returns.
     */
    private void init() {

        setModal(true);
        setResizable(false);
        setTitle( "Select " + _ctiObject._name + " to monitor");

        _contentPane = new JPanel();
        _contentPane.setLayout(new CardLayout());
        _statusPane = new StatusPane(this);
        _appSearchPatternPane = new AppSearchPatternPane(this);
        _attributePane = new AttributePane(this);
        // These string keys must match String.valueOf(_index) in actionPerformed, and the add
        // order sets which pane is first and which is last.
        _contentPane.add(String.valueOf(0), _statusPane);
        _contentPane.add(String.valueOf(1), _appSearchPatternPane);
        _contentPane.add(String.valueOf(2), _attributePane);
        _contentPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        _buttonPane = new ButtonPane(this);
        _buttonPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel dialogPanel = Utils.createYPanel();
        dialogPanel.add(_contentPane);
        dialogPanel.add(Utils.createYGap());
        dialogPanel.add(_buttonPane);
        dialogPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2,2,2,2)));

        // addNotify creates the native peer so getInsets returns the real window decorations; the
        // final size is the panel's preferred size plus those insets, replacing the size pack
        // chose.
        this.addNotify();
        Insets insets = this.getInsets();
        this.getContentPane().add(dialogPanel, BorderLayout.CENTER);
        this.pack();
        this.setSize(dialogPanel.getPreferredSize().width + insets.right + insets.left,
                     dialogPanel.getPreferredSize().height + insets.top + insets.bottom);

    }

    /**
     * Handles all four buttons, then shows the card for _index and resets Back and Next. Example:
     * on card 1, Next makes _index 2, so Back stays enabled and Next is disabled, because 2 equals
     * the card count minus one.
     */
    public void actionPerformed(ActionEvent refEvt) {

        if (refEvt.getSource() == _finishButton) {
            // If validatePattern fails, the wizard returns to the first card instead of closing.
            if (_ctiObject.validatePattern()) {
                // The new panel gets only the checked attribute names; the query gets empty
                // strings when the first entry of a combo is chosen, as StatusPane encodes it.
                CtiObjectMonitorPanel monitorPanel = CtiObject._actionListener.addCtiObjectMonitorPanel(_ctiObject,
                                                                                        _attributePane.attributes());
                String ctiNode = _statusPane.searchCtiNode();
                String ctiStatus = _statusPane.searchStatus();
                monitorPanel.doQuery(_ctiObject.ctiObjectQuery(ctiNode, ctiStatus));
                // Closing is sent as a window event so the dialog's close operation and any window
                // listeners run as they would for a title-bar close.
                dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

            } else
                _index = 0;

        } else if (refEvt.getSource() == _cancelButton) {
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

        } else if (refEvt.getSource() == _backButton) {
            _index--;

        } else if (refEvt.getSource() == _nextButton) {
            _index++;

        }

        ((CardLayout)(_contentPane.getLayout())).show(_contentPane, String.valueOf(_index));
        _backButton.setEnabled(_index != 0);
        _nextButton.setEnabled(_index != _contentPane.getComponentCount() - 1);

    }

    /**
     * Creates the four wizard buttons, stores them in the owning dialog's fields and registers the
     * dialog as their listener, so every press reaches the dialog's actionPerformed.
     */
    static class ButtonPane extends JPanel {
        private final CtiObjectSelectionDialog owner;

        ButtonPane(
                CtiObjectSelectionDialog dialog) {
            super();
            owner = dialog;
            CtiObjectSelectionDialog parent;

            parent = dialog;
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            parent._backButton = new JButton("< Back");
            parent._backButton.setFont(Env.FONT_BOLD);
            parent._backButton.addActionListener(parent);
            parent._nextButton = new JButton("Next >");
            parent._nextButton.setFont(Env.FONT_BOLD);
            parent._nextButton.addActionListener(parent);
            parent._finishButton = new JButton("Finish");
            parent._finishButton.setFont(Env.FONT_BOLD);
            parent._finishButton.addActionListener(parent);
            parent._cancelButton = new JButton("Cancel");
            parent._cancelButton.setFont(Env.FONT_BOLD);
            parent._cancelButton.addActionListener(parent);

            // Back starts disabled because the wizard begins on card 0; the glue at both ends
            // centres the row.
            parent._backButton.setEnabled(false);
            add(Box.createHorizontalGlue());
            add(parent._backButton);
            add(parent._nextButton);
            add(Utils.createXGap());
            add(Utils.createXGap());
            add(parent._finishButton);
            add(Utils.createXGap());
            add(parent._cancelButton);
            add(Box.createHorizontalGlue());

        }

    }

    /**
     * First card: picks the CTI manager and the status, plus one device and one line search name;
     * each of those two groups acts as a set of radio choices through its ButtonGroup.
     */
    static class StatusPane extends JPanel implements ActionListener {

        /**
         * Entry 0 is All CtiManagers; the rest are the host names from ClusterDomTree, in its
         * order.
         */
        JComboBox _ctiMgrCombo;
        JComboBox _statusCombo;

        Vector _devSearchNameList;
        Vector _dirSearchNameList;
        private final CtiObjectSelectionDialog owner;

        StatusPane(CtiObjectSelectionDialog dialog) {

            super();
            owner = dialog;

            CtiObjectSelectionDialog parent;

            parent = dialog;

            _devSearchNameList = parent._ctiObject._devSearchNameList;
            _dirSearchNameList = parent._ctiObject._dirSearchNameList;

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            JLabel ctiMgrLabel = new JLabel("CTI Manager:");
            ctiMgrLabel.setFont(Env.FONT_PLAIN);
            ctiMgrLabel.setForeground(Color.black);
            _ctiMgrCombo = new JComboBox();
            _ctiMgrCombo.addItem("All CtiManagers");
            // The loop body is empty; the update clause adds the string form of each host.
            for (Enumeration i = ClusterDomTree.getHosts().elements(); i.hasMoreElements(); _ctiMgrCombo.addItem(i.nextElement().toString()));
            _ctiMgrCombo.setFont(Env.FONT_PLAIN);

            JLabel statusLabel = new JLabel(parent._ctiObject._name + " Status:");
            statusLabel.setFont(Env.FONT_PLAIN);
            statusLabel.setForeground(Color.black);
            _statusCombo = new JComboBox(CtiObject._STATUS);
            _statusCombo.setFont(Env.FONT_PLAIN);

            // Both labels take the status label's preferred height at a fixed 120 pixels wide, and
            // both combos take the status combo's height at 150 wide, so the two rows line up.
            Dimension labelSize = statusLabel.getPreferredSize();
            labelSize.width = 120;
            ctiMgrLabel.setPreferredSize(labelSize);
            ctiMgrLabel.setMaximumSize(labelSize);
            ctiMgrLabel.setMinimumSize(labelSize);
            statusLabel.setPreferredSize(labelSize);
            statusLabel.setMaximumSize(labelSize);
            statusLabel.setMinimumSize(labelSize);

            Dimension comboSize = _statusCombo.getPreferredSize();
            comboSize.width = 150;
            _ctiMgrCombo.setPreferredSize(comboSize);
            _ctiMgrCombo.setMaximumSize(comboSize);
            _ctiMgrCombo.setMinimumSize(comboSize);
            _statusCombo.setPreferredSize(comboSize);
            _statusCombo.setMaximumSize(comboSize);
            _statusCombo.setMinimumSize(comboSize);

            JPanel ctiMgrComboPanel = Utils.createXPanel();
            ctiMgrComboPanel.add(Utils.createXGap());
            ctiMgrComboPanel.add(ctiMgrLabel);
            ctiMgrComboPanel.add(_ctiMgrCombo);
            ctiMgrComboPanel.setMaximumSize(ctiMgrComboPanel.getPreferredSize());
            ctiMgrComboPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

            JPanel statusComboPanel = Utils.createXPanel();
            statusComboPanel.add(Utils.createXGap());
            statusComboPanel.add(statusLabel);
            statusComboPanel.add(_statusCombo);
            statusComboPanel.setMaximumSize(statusComboPanel.getPreferredSize());
            statusComboPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

            add(Box.createVerticalGlue());
            add(ctiMgrComboPanel);
            add(Utils.createYGap());
            add(statusComboPanel);


            // The device section is built only when device search names exist; each element is
            // cast to SearchByName, so an element of any other type throws ClassCastException.
            if (!_devSearchNameList.isEmpty()) {

                JPanel devSearchPanel = Utils.createYPanel();

                Enumeration devEnum = _devSearchNameList.elements();

                ButtonGroup group = new ButtonGroup();

                for( ; devEnum.hasMoreElements(); ) {

                    SearchCriteria criteria = (SearchByName)devEnum.nextElement();

                    AbstractButton but = criteria.button();
                    but.setFont(Env.FONT_PLAIN);
                    group.add(but);
                    but.addActionListener(this);

                    JPanel panel = new JPanel();
                    panel.setLayout(new GridLayout(1,2));
                    // Each row holds the selector button and, if the criterion has one, its input
                    // component, side by side in two equal grid cells.
                    panel.add(but);

                    Component comp = criteria.userInput();
                    if (comp != null) {
                        comp.setFont(Env.FONT_PLAIN);
                        panel.add(comp);
                    }
                    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
                    devSearchPanel.add(panel);

                }
                devSearchPanel.setBorder(new CompoundBorder(new TitledBorder("Devices"), new EmptyBorder(2,2,2,2)));
                add(Utils.createYGap());
                add(devSearchPanel);

            }

            // Built the same way as the device section, from the line search names.
            if (!_dirSearchNameList.isEmpty()) {

                JPanel dirSearchPanel = Utils.createYPanel();

                Enumeration dirEnum = _dirSearchNameList.elements();
                ButtonGroup group = new ButtonGroup();
                for ( ; dirEnum.hasMoreElements(); ) {

                    SearchCriteria criteria = (SearchByName)dirEnum.nextElement();

                    AbstractButton but = criteria.button();
                    but.setFont(Env.FONT_PLAIN);
                    group.add(but);
                    but.addActionListener(this);

                    JPanel panel = new JPanel();
                    panel.setLayout(new GridLayout(1,2));
                    panel.add(but);
                    Component comp = criteria.userInput();
                    if (comp != null) {
                        comp.setFont(Env.FONT_PLAIN);
                        panel.add(comp);
                    }
                    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
                    dirSearchPanel.add(panel);

                }
                dirSearchPanel.setBorder(new CompoundBorder(new TitledBorder("Lines"), new EmptyBorder(2,2,2,2)));
                add(Utils.createYGap());
                add(dirSearchPanel);

            }

            add(Box.createVerticalGlue());
            setBorder(new CompoundBorder(new TitledBorder("CTI Manager & Status:"), new EmptyBorder(2,2,2,2)));

            // For a new selection, clicking the first criterion of each group selects it and fires
            // actionPerformed, which enables only that criterion's input.
            if (parent._ctiObjectMonitorPanel == null) {
                if (!_devSearchNameList.isEmpty())
                    ((SearchByName)_devSearchNameList.firstElement()).button().doClick();

                if (!_dirSearchNameList.isEmpty())
                    ((SearchByName)_dirSearchNameList.firstElement()).button().doClick();

            } else {

                // Editing: the previous query's values are put back into the controls.
                Utils.setComponentEnabled(this, true);

                String status = parent._ctiObjectMonitorPanel._ctiObjectQuery._status;
                String node = parent._ctiObjectMonitorPanel._ctiObjectQuery._node;

                // The stored status is the combo index written by searchStatus, so it is parsed
                // back to an index; a non-numeric value throws NumberFormatException.
                if (!status.equals(""))
                    _statusCombo.setSelectedIndex(new Integer(status).intValue());

                // The node is matched by item text; a host that is no longer listed leaves the
                // selection unchanged on this non-editable combo.
                if (!node.equals(""))
                    _ctiMgrCombo.setSelectedItem(node);

                parent._ctiObject.restoreSearchName(parent._ctiObjectMonitorPanel._ctiObjectQuery._devName, parent._ctiObjectMonitorPanel._ctiObjectQuery._dirNumber);

            }

        }

        /**
         * Runs on every criterion click: each criterion's input is enabled only while its own
         * button is selected.
         */
        public void actionPerformed(ActionEvent actionevent) {

            Enumeration devEnum = _devSearchNameList.elements();
            for( ; devEnum.hasMoreElements(); ) {
                SearchCriteria criteria = (SearchByName)devEnum.nextElement();
                Component comp = criteria.userInput();
                if (comp != null) {
                    Utils.setComponentEnabled(comp, criteria.button().isSelected());
                    // Reset user input if criteria is not selected.
                    if (!criteria.isSelected())
                        criteria.setUserInput("");

                }
            }

            Enumeration dirEnum = _dirSearchNameList.elements();
            for( ; dirEnum.hasMoreElements(); ) {
                SearchCriteria criteria = (SearchByName)dirEnum.nextElement();
                Component comp = criteria.userInput();
                if (comp != null) {
                    Utils.setComponentEnabled(comp, criteria.button().isSelected());
                    // Reset user input if criteria is not selected.
                    if (!criteria.isSelected())
                        criteria.setUserInput("");

                }
            }

        }

        /**
         * An empty string means all managers (entry 0); otherwise the result is the chosen host
         * name.
         */
        public String searchCtiNode() {
            return _ctiMgrCombo.getSelectedIndex() == 0 ? "" : _ctiMgrCombo.getSelectedItem().toString();
        }

        /**
         * Empty for entry 0, otherwise the selected index as text, so the third entry gives "2";
         * the constructor reverses this when it restores a query.
         */
        public String searchStatus() {
            return _statusCombo.getSelectedIndex() == 0 ? "" : ( new Integer(_statusCombo.getSelectedIndex())).toString();
        }

    }

    /**
     * Second card: picks one application search pattern from the CtiObject's list, each with an
     * optional input, grouped as radio choices.
     */
    static class AppSearchPatternPane extends JPanel implements ActionListener {

        Vector _appSearchPatternList;
        private final CtiObjectSelectionDialog owner;

        AppSearchPatternPane(CtiObjectSelectionDialog dialog) {

            super();
            owner = dialog;
            CtiObjectSelectionDialog parent;

            parent = dialog;
            _appSearchPatternList = parent._ctiObject.appSearchPatternList();

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            add(Utils.createYGap());
            add(Utils.createYGap());
            Enumeration appEnum = _appSearchPatternList.elements();

            ButtonGroup group = new ButtonGroup();
            for ( ; appEnum.hasMoreElements(); ) {

                SearchCriteria criteria = (SearchByName)appEnum.nextElement();

                AbstractButton but = criteria.button();
                but.setFont(Env.FONT_PLAIN);
                group.add(but);
                but.addActionListener(this);

                JPanel panel = new JPanel();
                panel.setLayout(new GridLayout(1,2));
                panel.add(but);
                Component comp = criteria.userInput();
                if (comp != null) {
                    comp.setFont(Env.FONT_PLAIN);
                    panel.add(comp);
                }

                // Rows may widen freely but are capped at 300 pixels high.
                panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 300));
                panel.setAlignmentX(Component.LEFT_ALIGNMENT);
                add(panel);

            }
            add(Box.createVerticalGlue());
            setBorder(new CompoundBorder(new TitledBorder("Applcation Pattern:"), new EmptyBorder(2,2,2,2)));

            // A new selection clicks the first pattern, so the list must not be empty or
            // firstElement throws NoSuchElementException.
            if (parent._ctiObjectMonitorPanel == null)
                ((SearchByName)_appSearchPatternList.firstElement()).button().doClick();
            else {
                Utils.setComponentEnabled(this, true);
                // Editing restores the stored search type and pattern through the CtiObject.
                parent._ctiObject.restoreAppSearchPattern(parent._ctiObjectMonitorPanel._ctiObjectQuery._searchType, parent._ctiObjectMonitorPanel._ctiObjectQuery._searchPattern);
            }

        }

        /**
         * Applies the same enabling rule as StatusPane to the pattern list.
         */
        public void actionPerformed(ActionEvent actionevent) {

            Enumeration appEnum = _appSearchPatternList.elements();
            for( ; appEnum.hasMoreElements(); ) {
                SearchCriteria criteria = (SearchByName)appEnum.nextElement();
                Component comp = criteria.userInput();
                if (comp != null) {
                    Utils.setComponentEnabled(comp, criteria.button().isSelected());
                    // Reset user input if criteria is not selected.
                    if (!criteria.isSelected())
                        criteria.setUserInput("");

                }
            }

        }

        /**
         * Returns the search type of the first selected pattern in list order, or null when none
         * is selected.
         */
        public String getSearchType() {

            String stype = null;
            for( Enumeration i = _appSearchPatternList.elements(); i.hasMoreElements(); ) {
                SearchByName criteria = (SearchByName)i.nextElement();
                if (criteria.isSelected()) {
                    stype = criteria.searchType();
                    break;
                }
            }

            return stype;
        }

    }

    /**
     * Third card: one check box per CtiObject attribute in a two-column grid whose row count grows
     * with the number of attributes.
     */
    static class AttributePane extends JPanel {

        private final CtiObjectSelectionDialog owner;

        AttributePane(CtiObjectSelectionDialog dialog) {

            super();
            owner = dialog;
            CtiObjectSelectionDialog parent;

            parent = dialog;

            setLayout(new GridLayout(0, 2, 0, 0));
            JCheckBox checkBox;
            String attribute;

            for ( int i = 0; i < parent._ctiObject.attributes().size(); i++) {

                attribute = (String) parent._ctiObject.attributes().elementAt(i);
                checkBox = new JCheckBox(attribute);
                // When editing, a box is checked only if its name is among the panel's selected
                // attributes; for a new selection every box starts checked.
                if (parent._ctiObjectMonitorPanel != null)
                    checkBox.setSelected(parent._ctiObjectMonitorPanel._selectedAttrs.contains(attribute));
                else
                    checkBox.setSelected(true);

                checkBox.setFont(Env.FONT_PLAIN);
                checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
                add(checkBox);

            }

            setBorder(new CompoundBorder(new TitledBorder("Monitor following attributes:"), new EmptyBorder(2,2,2,2)));
            setMaximumSize(new Dimension(Integer.MAX_VALUE, 200));

        }

        /**
         * Collects the texts of the checked boxes in grid order; each child is cast to JCheckBox,
         * which holds because the constructor adds only check boxes.
         */
        public Vector attributes() {

            Vector v = new Vector();
            getComponentCount();
            for ( int i = 0; i < getComponentCount(); i++ ) {
                JCheckBox checkBox = (JCheckBox)getComponent(i);
                if (checkBox.isSelected())
                    v.addElement(checkBox.getText());

            }

            return v;
        }

    }

}
