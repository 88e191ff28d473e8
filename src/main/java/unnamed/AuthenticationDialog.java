/*
 * Modal dialog, owned by Env._frame, that collects a host IP address, a user name and a password.
 * The constructor builds one vertical panel holding a message row, three label-plus-field rows and
 * an Ok/Cancel row. Ok copies the fields into _ipAddress, _userName and _passWord, and closes the
 * dialog only when the address and user name are both non-empty. Cancel ends the whole process.
 * Callers read the values through the getters once showing the modal dialog returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class AuthenticationDialog extends JDialog 
{
  /**
   * Editable combo box over the shared _ipList; the Ok handler reads the address from
   * _ipaddressText, not from this box.
   */
  JComboBox _ipaddressComboBox;
  JTextField _ipaddressText;
  JTextField _usernameText;
  JPasswordField _passwordText;
  /**
   * Set by the Ok handler on every press, even one that fails validation; these stay null until Ok
   * is first pressed, so a dialog closed by its window button leaves all three getters returning
   * null.
   */
  String _ipAddress;
  String _userName;
  String _passWord;
  /**
   * Static, so every dialog instance builds its combo box from the same Vector.
   */
  static Vector _ipList = new Vector();
  public AuthenticationDialog()
  {
    super(Env._frame);
    setTitle("Enter Host IPAddress and Network Password");
    // Modal, so showing the dialog blocks the caller until the dialog is hidden, which is what
    // lets the getters be read right afterwards.
    setModal(true);
    setResizable(false);
    
    // Message
    JLabel message = new JLabel("Please enter IP address, user name and password");
    message.setFont(Env.FONT_BOLD);
    Container msgPanel = Utils.createXPanel();
    // Setting preferred, minimum and maximum to one size keeps layouts that honour these limits
    // from stretching or shrinking the message: 300 px wide, at the label's natural height.
    Dimension msgSize = new Dimension(300, message.getPreferredSize().height);
    message.setFont(Env.FONT_BOLD);
    message.setForeground(Color.black);
    message.setPreferredSize(msgSize);
    message.setMinimumSize(msgSize);
    message.setMaximumSize(msgSize);
    message.setAlignmentY(0f);
    msgPanel.add(message);

    // JComboBox for IP address.
    _ipaddressComboBox = new JComboBox(_ipList);
    _ipaddressComboBox.setEditable(true);
    // The combo box is fixed the same way, at 120 px wide.
    Dimension ipboxSize = new Dimension(120, _ipaddressComboBox.getPreferredSize().height);
    _ipaddressComboBox.setPreferredSize(ipboxSize);
    _ipaddressComboBox.setMinimumSize(ipboxSize);
    _ipaddressComboBox.setMaximumSize(ipboxSize);
    _ipaddressComboBox.setAlignmentY(0f);

    // JTextField for IP address.
    _ipaddressText = new JTextField(15);
    // Each input row fixes both its label and its field at 100 px wide, so the three rows have
    // matching column widths.
    Dimension ipSize = new Dimension(100, _ipaddressText.getPreferredSize().height);
    _ipaddressText.setPreferredSize(ipSize);
    _ipaddressText.setMinimumSize(ipSize);
    _ipaddressText.setMaximumSize(ipSize);
    _ipaddressText.setAlignmentY(0f);
    _ipaddressText.isRequestFocusEnabled();
    _ipaddressText.requestFocus();
    JLabel ipaddressLabel = new JLabel("Host IP Address:");
    ipaddressLabel.setFont(Env.FONT_BOLD);
    Dimension ipLabelSize = new Dimension(100, ipaddressLabel.getPreferredSize().height);
    ipaddressLabel.setPreferredSize(ipLabelSize);
    ipaddressLabel.setMinimumSize(ipLabelSize);
    ipaddressLabel.setMaximumSize(ipLabelSize);
    ipaddressLabel.setAlignmentY(0f);
    JPanel ipPanel = Utils.createXPanel();
    ipPanel.add(ipaddressLabel);
    ipPanel.add(Utils.createXGap());
    ipPanel.add(_ipaddressText);
    ipPanel.setAlignmentY (0f);
    
    // JTextField for Username.
    _usernameText = new JTextField("administrator", 15);
    Dimension usernameSize = new Dimension(100, _usernameText.getPreferredSize().height);
    _usernameText.setPreferredSize (usernameSize);
    _usernameText.setMinimumSize (usernameSize);
    _usernameText.setMaximumSize (usernameSize);
    JLabel usernameLabel = new JLabel("User Name:");
    usernameLabel.setFont(Env.FONT_BOLD);
    Dimension uLabelSize = new Dimension(100, usernameLabel.getPreferredSize().height);
    usernameLabel.setPreferredSize(uLabelSize);
    usernameLabel.setMinimumSize(uLabelSize);
    usernameLabel.setMaximumSize(uLabelSize);
    JPanel uPanel = Utils.createXPanel();
    uPanel.add(usernameLabel);
    uPanel.add(Utils.createXGap());
    uPanel.add(_usernameText);
    uPanel.setAlignmentY (0f);

    // JTextField for Password.
    _passwordText = new JPasswordField(15);
    Dimension passwordSize = new Dimension(100, _passwordText.getPreferredSize().height);
    _passwordText.setPreferredSize(passwordSize);
    _passwordText.setMinimumSize(passwordSize);
    _passwordText.setMaximumSize(passwordSize);
    JLabel passwordLabel = new JLabel("Password:");
    passwordLabel.setFont(Env.FONT_BOLD);
    Dimension passwordLabelSize = new Dimension(100, passwordLabel.getPreferredSize().height);
    passwordLabel.setPreferredSize(passwordLabelSize);
    passwordLabel.setMinimumSize(passwordLabelSize);
    passwordLabel.setMaximumSize(passwordLabelSize);
    JPanel passwordPanel = Utils.createXPanel();
    passwordPanel.add(passwordLabel);
    passwordPanel.add(Utils.createXGap());
    passwordPanel.add(_passwordText);
    passwordPanel.setAlignmentY (0f);
       
    // OK and Cancel button panel.
    JButton ok = new JButton("Ok");
    JButton cancel = new JButton("Cancel");
    ok.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e)
                            {
                            _ipAddress = _ipaddressText.getText();
                            _userName = _usernameText.getText();
                            // getPassword returns a char array; it is turned into a String so the
                            // getter can return it like the other two values.
                            _passWord = new String(_passwordText.getPassword());
                            // The password may be empty; only the address and user name are
                            // required. When both are empty, two error boxes appear one after the
                            // other, address first, and the dialog stays open.
                            if ((_ipAddress.length() == 0) || (_userName.length() == 0))
                            {
                              if (_ipAddress.length() == 0)
                               {
                                JOptionPane.showMessageDialog(null,
                                                        "Please enter the host IP address!",
                                                        "Error",
                                                        JOptionPane.ERROR_MESSAGE);
                               }
                               if (_userName.length() == 0)
                               {
                                JOptionPane.showMessageDialog(null,
                                                        "Please enter user name!",
                                                        "Error",
                                                        JOptionPane.ERROR_MESSAGE);
                               }
                            }
                            else
                              {
                              // Dispatching WINDOW_CLOSING runs the dialog's default close
                              // handling, which for a JDialog hides it and releases the caller
                              // blocked on the modal show.
                              AuthenticationDialog.this.dispatchEvent(new WindowEvent(AuthenticationDialog.this, WindowEvent.WINDOW_CLOSING));
                              }
                            }
                          });
    cancel.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e)
                            {
                              // Cancel terminates the JVM with status 0 instead of returning to
                              // the caller, so no caller code runs after a cancel.
                              System.exit(0);
                            }
                          });
    Container buttonPanel = Utils.createXPanel();
    // Glue on both sides centres the two buttons, which are separated by three gaps.
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(ok);
    buttonPanel.add(Utils.createXGap());
    buttonPanel.add(Utils.createXGap());
    buttonPanel.add(Utils.createXGap());
    buttonPanel.add(cancel);
    buttonPanel.add(Box.createHorizontalGlue());
    
    // Main panel.
    JPanel mainPanel = Utils.createYPanel();
    mainPanel.add(Box.createVerticalGlue());
    mainPanel.add(msgPanel);
    mainPanel.add(Box.createVerticalGlue());
    mainPanel.add(ipPanel);
    mainPanel.add(Utils.createYPanel());
    mainPanel.add(Utils.createYPanel());
    mainPanel.add(Utils.createYPanel());
    mainPanel.add(uPanel);
    mainPanel.add(Utils.createYPanel());
    mainPanel.add(Utils.createYPanel());
    mainPanel.add(Utils.createYPanel());
    mainPanel.add(passwordPanel);
    mainPanel.add(Box.createVerticalGlue());
    mainPanel.add(buttonPanel);
    mainPanel.add(Box.createVerticalGlue());
    
    getInsets();
    getContentPane().add (mainPanel, BorderLayout.CENTER);
    pack();
    // pack() first lays out the components so the preferred size is known; the window is then made
    // 70 px wider and 120 px taller than the main panel, e.g. a 320x180 panel gives a 390x300
    // dialog.
    setSize (new Dimension(mainPanel.getPreferredSize().width+70,
          mainPanel.getPreferredSize().height+120));
  }

  public String getIpaddress()
  {
    return _ipAddress;
  }
  public String getUsername()
  {
    return _userName;
  }
  public String getPassword()
  {
    return _passWord;
  }
}
