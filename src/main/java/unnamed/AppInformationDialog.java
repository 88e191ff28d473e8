/*
 * Shows a non-modal, fixed-size dialog owned by Env._frame that wraps an AppInformationPane built
 * from the given text, with Refresh and OK buttons centered below it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/*
 * Create information dialog
 */
class AppInformationDialog extends JDialog {
	AppInformationPane _infoPane;
	
	public AppInformationDialog(String info) {
		super(Env._frame); 
		setTitle("Application Information");
		setModal(false);
		setResizable(false);
		
		_infoPane = new AppInformationPane(info);
		JPanel buttonPanel = Utils.createXPanel();
		JButton refreshButton = new JButton("Refresh");
		refreshButton.setFont(Env.FONT_BOLD);
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The current cursor is saved so that the wait cursor shown during
				// _infoPane.update() is replaced by it afterwards.
				Cursor currentCursor = getCursor();
				Utils.setCursor(AppInformationDialog.this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				_infoPane.update();
				Utils.setCursor(AppInformationDialog.this, currentCursor);
			}
		});
		
		JButton okButton = new JButton("OK");
		okButton.setFont(Env.FONT_BOLD);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Posts WINDOW_CLOSING so that OK goes through the same close handling as the
				// window's close button.
				dispatchEvent(new WindowEvent(AppInformationDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		
		// Glue on both sides centers the two buttons.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(refreshButton);
		buttonPanel.add(Utils.createXGap());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		JPanel panel = Utils.createYPanel();
		_infoPane.setAlignmentX(LEFT_ALIGNMENT);
		buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
		panel.add(Utils.createYGap());
		panel.add(_infoPane);
		panel.add(Utils.createYGap());
		panel.add(buttonPanel);
		panel.add(Utils.createYGap());
		// addNotify creates the native peer, so getInsets returns the real decoration sizes before
		// the window is sized.
		addNotify();
		Insets insets = getInsets();
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
		// Sizes the window to the panel's preferred size plus the insets, replacing the size
		// chosen by pack.
		setSize(panel.getPreferredSize().width + insets.right + insets.left, panel.getPreferredSize().height + insets.top + insets.bottom);
	}
}
