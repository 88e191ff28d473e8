/*
 * Shows a modal list of a counter's object instances and passes the chosen instance name to a
 * caller-supplied ActionListener as the action command of an event whose source is the Add button.
 * The static popup method fetches the instances, shows an error and returns when there are none,
 * otherwise builds the dialog, adds a window listener that hides and disposes it on closing, and
 * shows it centred on the parent frame. Add and a double click both call the listener; Add and
 * Cancel close the dialog by dispatching a WINDOW_CLOSING event to it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

class PerfmonInstanceDialog extends JDialog {
    JList _instanceList;
    JButton _add = new JButton("Add");
    JButton _cancel = new JButton("Cancel");
	
    PerfmonInstanceDialog(Vector instances, 
			  ActionListener listener) {
		super(Env._frame);

		// Set properties for the dialog box.
		_add.setEnabled(false);
		_add.setFont(Env.FONT_BOLD);
		_cancel.setFont(Env.FONT_BOLD);
		// Modal, so setVisible(true) in popup blocks the caller until the dialog is closed.
		setModal(true);

		setTitle("Object Instances");
		setResizable(true);

		// Create the outer panel and the panel containing the list of instances.
		JPanel upperPanel = Utils.createYPanel();
		JPanel labelPanel = Utils.createYPanel();
		
		// Create the label.
		JComponent label = new JLabel("Select instance(s):");
		label.setFont(Env.FONT_PLAIN);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);

		_instanceList = new JList(instances);
		// Single selection, so getSelectedValue yields the one instance name handed to the
		// listener.
		_instanceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_instanceList.setFont(Env.FONT_PLAIN);
		_instanceList.setVisibleRowCount(8);

		// Final copy of the parameter so the anonymous listeners below can capture it.
		final ActionListener l = listener;

		// Selecting an instance enables "Add"; a double click adds it directly.
		_instanceList.addMouseListener
			(new java.awt.event.MouseAdapter() {
					// Any press in the list enables Add, even one below the last row that selects
					// nothing. A double click calls the listener at once but leaves the dialog
					// open. With no selection the command is null, which the chart panel's
					// listeners ignore.
					public void mousePressed(java.awt.event.MouseEvent e) {
						_add.setEnabled(true);
						if (e.getClickCount() == 2) {
							l.actionPerformed
								(new ActionEvent
								 (_add, ActionEvent.ACTION_PERFORMED,
								  (String)_instanceList.getSelectedValue()));
						}
					}
    			});

		labelPanel.add(label);
		labelPanel.add(Box.createRigidArea(new Dimension(1,4)));

		JComponent scrollPane = new JScrollPane(_instanceList);
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		labelPanel.add(scrollPane);

		// Create lower panel to contain button.
		JPanel lowerPanel = Utils.createXPanel();

		// All the buttons
		_add.addActionListener(new ActionListener() {
				// Hands over the current selection first, then closes the dialog through the
				// window listener added in popup.
				public void actionPerformed(ActionEvent evt) {
					l.actionPerformed
						(new ActionEvent
						 (_add, ActionEvent.ACTION_PERFORMED,
						  (String)_instanceList.getSelectedValue()));
					PerfmonInstanceDialog.this.
					    dispatchEvent(new WindowEvent(PerfmonInstanceDialog.this, WindowEvent.WINDOW_CLOSING));
				}
			});

		_cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					PerfmonInstanceDialog.this.
					    dispatchEvent(new WindowEvent(PerfmonInstanceDialog.this, WindowEvent.WINDOW_CLOSING));
				}
			});

		lowerPanel.add(Box.createRigidArea(new Dimension(10,1)));
		
		// Add button.
		lowerPanel.add(_add);
		lowerPanel.add(Box.createRigidArea(new Dimension(40,1)));

		// Add cancel button.
		lowerPanel.add(Box.createHorizontalGlue());
		lowerPanel.add(_cancel);
		lowerPanel.add(Box.createRigidArea(new Dimension(10,1)));

		// Align the upper and lower panel to the left
		labelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		lowerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Add the upper/lower panels to the dialog
		upperPanel.add(Box.createRigidArea(new Dimension(1,2)));
		upperPanel.add(labelPanel);
		upperPanel.add(Box.createRigidArea(new Dimension(1,2)));
		upperPanel.add(lowerPanel);

		// Set border for the dialog
		upperPanel.setBorder(new CompoundBorder
							 (new EtchedBorder(), new EmptyBorder(2,2,2,2)));

		// Push the content to the top
		upperPanel.add(Box.createVerticalGlue());

		// Create the dialog for input.
		this.addNotify();
		// Read after addNotify has created the native peer, since before that the insets are all
		// zero.
		Insets insets = getInsets();
		this.getContentPane().add(upperPanel, BorderLayout.CENTER);
		this.pack();
		Dimension dimension = upperPanel.getPreferredSize();

		// Replaces the packed size with the panel's preferred size plus the window borders.
		this.setSize(dimension.width + insets.right + insets.left,
			dimension.height + insets.top + insets.bottom);
    }
	
    public static void popup(final PerfmonCounter counter,
			     ActionListener listener) {
		Vector instances = counter.getObjectInstances();

		// With no instances no dialog is built and the listener is never called.
		if (instances.size() == 0) {
		    JOptionPane.showMessageDialog(
			Env._parentFrame,
				"No " + counter._object + " instances avaiable!",
			    "No Instances",
			    JOptionPane.ERROR_MESSAGE);
		    return;
		}

		// Create the dialog for input.
		PerfmonInstanceDialog dialog =
		    new PerfmonInstanceDialog(instances,
			listener);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				JDialog w = (JDialog) evt.getSource();
				w.setVisible(false);
				w.dispose();
			  }});
		
		// Position the dialog.
		dialog.setLocationRelativeTo(Env._parentFrame);
		dialog.setVisible(true);
    }
}
