/*
 * Builds a modal dialog in one of two forms. The counter form reads the counter's description from
 * the server through XMLTagParser before the window is laid out, then shows it read-only beside
 * the name, object and host. The chart form shows the chart's samples, points, delta and
 * percentage in editable fields, and apply writes them back when OK is pressed. Both forms use row
 * for label and field pairs and layout for the border, buttons and sizing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.xml.sax.Attributes;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Properties of a Perfmon counter (name, host and the description the
 * server gives) or of a chart (number of samples and points shown, delta,
 * percentage).</dd>
 * </dl>
 **/
class PerfmonPropertyDialog extends JDialog {
    // the chart whose settings are shown, null for a counter
    PerfmonChart _chart;

    /**
     * Set only by the chart constructor and read only by apply.
     */
    JTextField _samplesText;
    JTextField _pointsText;
    JCheckBox _deltaCheckBox;
    JCheckBox _percentageCheckBox;

    // counter description read from the server
    String _description = "";

    /**
     * Shows the name, host and description of <counter>.
     */
    public PerfmonPropertyDialog(PerfmonCounter counter) {
        super(Env._frame);
        this.setTitle("Counter Properties");
        this.setModal(true);

        // The tag listener sets the description while readDocument parses the reply, and the text
        // area reads it right after, so the parse must finish first. If no
        // PerfmonQueryCounterDescReply tag arrives, the description stays empty.
        XMLTagParser parser = new XMLTagParser();
        parser.setTagListener(new XMLTagListener() {
                public void processTag(String tag, Attributes attributes) {
                    if (tag.equals("PerfmonQueryCounterDescReply")) {
                        int errorCode = Integer.parseInt(attributes.getValue("ReturnCode"));
                        // Error codes at or above PDH_ERROR take their text from the reply's
                        // ErrorStr attribute, and smaller codes index AST_ERROR_STR.
                        if (errorCode == AstError.AST_OK) {
                            _description = attributes.getValue("Value");
                        } else {
                            _description = "Query counter description failed. Error=" +
                                ((errorCode >= AstError.PDH_ERROR) ? attributes.getValue("ErrorStr") :
                                 AstError.AST_ERROR_STR[errorCode]);
                        }
                    }
                }
            });
        parser.readDocument(UrlFactory.descURL(counter.queryName()));

        JPanel p = Utils.createYPanel();
        p.add(row("Counter:", new JLabel(counter._name)));
        p.add(Utils.createYGap());
        p.add(row("Object:", new JLabel(counter._object)));
        p.add(Utils.createYGap());
        p.add(row("Host:", new JLabel(counter._host)));
        p.add(Utils.createYGap());
        JTextArea descText = new JTextArea(_description, 5, 30);
        descText.setFont(Env.FONT_PLAIN);
        descText.setLineWrap(true);
        descText.setWrapStyleWord(true);
        descText.setEditable(false);
        p.add(row("Description:", new JScrollPane(descText)));
        layout(p);
    }

    /**
     * Shows and changes the samples, points, delta and percentage of <chart>.
     */
    public PerfmonPropertyDialog(PerfmonChart chart) {
        super(Env._frame);
        _chart = chart;
        this.setTitle("Chart Properties");
        this.setModal(true);

        // DigitDocument lets only digits into both fields, so apply's parseInt sees either a digit
        // string or an empty field.
        _samplesText = new JTextField(new DigitDocument(), String.valueOf(chart.numberOfSamples()), 6);
        _pointsText = new JTextField(new DigitDocument(), String.valueOf(chart.numberOfPoints()), 6);
        _deltaCheckBox = new JCheckBox("Show the change between samples (delta)", chart.isDelta());
        _deltaCheckBox.setFont(Env.FONT_PLAIN);
        _percentageCheckBox = new JCheckBox("Show the change as a percentage", chart.isPercentage());
        _percentageCheckBox.setFont(Env.FONT_PLAIN);

        JPanel p = Utils.createYPanel();
        p.add(row("Samples:", _samplesText));
        p.add(Utils.createYGap());
        p.add(row("Points:", _pointsText));
        p.add(Utils.createYGap());
        _deltaCheckBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        p.add(_deltaCheckBox);
        _percentageCheckBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        p.add(_percentageCheckBox);
        layout(p);
    }

    // Applies the chart settings; false if the numbers are not valid.
    boolean apply() {
        // An empty field counts as 0, which the range check then rejects for points. Points must
        // lie in 1..samples: with 100 samples, 50 points is accepted and 120 is refused. The same
        // check also forces samples to be at least 1.
        int samples = _samplesText.getText().length() == 0 ? 0 : Integer.parseInt(_samplesText.getText());
        int points = _pointsText.getText().length() == 0 ? 0 : Integer.parseInt(_pointsText.getText());
        if (points < 1 || points > samples) {
            JOptionPane.showMessageDialog(this,
                "The points shown should be between 1 and the samples kept.",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        _chart.setSamples(samples, points);
        // Delta and percentage are passed to the chart only when the box differs from the chart's
        // current setting.
        if (_deltaCheckBox.isSelected() != _chart.isDelta())
            _chart.setDelta(_deltaCheckBox.isSelected());
        if (_percentageCheckBox.isSelected() != _chart.isPercentage())
            _chart.setPercentage(_percentageCheckBox.isSelected());
        return true;
    }

    // A label and its field side by side.
    private JPanel row(String text, JComponent field) {
        JLabel label = new JLabel(text);
        label.setFont(Env.FONT_BOLD);
        // Top alignment keeps the label level with the first line of a tall field such as the
        // description area.
        label.setAlignmentY(JComponent.TOP_ALIGNMENT);
        // Preferred, minimum and maximum widths are all fixed at 100, so labels in stacked rows
        // line up and every field starts at the same x.
        Dimension size = new Dimension(100, label.getPreferredSize().height);
        label.setPreferredSize(size);
        label.setMinimumSize(size);
        label.setMaximumSize(size);
        field.setFont(Env.FONT_PLAIN);
        field.setAlignmentY(JComponent.TOP_ALIGNMENT);
        JPanel panel = Utils.createXPanel();
        panel.add(label);
        panel.add(field);
        panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        return panel;
    }

    // Puts <content> above the OK (and, for a chart, Cancel) buttons.
    private void layout(JPanel content) {
        content.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(4, 4, 4, 4)));
        content.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        JPanel buttons = Utils.createXPanel();
        JButton okButton = new JButton("OK");
        okButton.setFont(Env.FONT_BOLD);
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // For a counter, OK always closes. For a chart, it closes only when apply
                    // succeeds, leaving the dialog open so the numbers can be corrected. Closing
                    // goes through a WINDOW_CLOSING event, so window listeners added by the caller
                    // run just as for a title bar close.
                    if (_chart == null || apply())
                        dispatchEvent(new WindowEvent(PerfmonPropertyDialog.this, WindowEvent.WINDOW_CLOSING));
                }
            });
        buttons.add(Box.createHorizontalGlue());
        buttons.add(okButton);
        // Cancel exists only for a chart and closes without applying anything.
        if (_chart != null) {
            JButton cancelButton = new JButton("Cancel");
            cancelButton.setFont(Env.FONT_BOLD);
            cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dispatchEvent(new WindowEvent(PerfmonPropertyDialog.this, WindowEvent.WINDOW_CLOSING));
                    }
                });
            buttons.add(Utils.createXGap());
            buttons.add(cancelButton);
        }
        buttons.add(Box.createHorizontalGlue());
        buttons.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        JPanel p = Utils.createYPanel();
        p.add(content);
        p.add(Utils.createYGap());
        p.add(buttons);
        p.add(Utils.createYGap());
        p.setBorder(new EmptyBorder(4, 4, 4, 4));

        // addNotify creates the native window so getInsets returns the real border sizes; the
        // dialog is then sized to the content's preferred size plus those insets.
        addNotify();
        Insets insets = getInsets();
        this.getContentPane().add(p, BorderLayout.CENTER);
        this.pack();
        this.setSize(p.getPreferredSize().width + insets.right + insets.left,
                     p.getPreferredSize().height + insets.top + insets.bottom);
    }
}
