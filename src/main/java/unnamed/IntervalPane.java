/*
 * Panel for editing a polling interval as a number plus a unit of seconds, minutes or hours.
 * setInterval shows a count of seconds in the largest unit that divides it evenly, and getInterval
 * turns the shown value back into seconds.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A GUI for get and set polling interval.
 */
class IntervalPane extends JPanel {
    JComboBox _unitCombo;
    JTextField _valueText;
    private String _units[] = { "Seconds", "Minutes", "Hours" };

    IntervalPane() {
        _unitCombo = new JComboBox(_units);
        _unitCombo.setFont(Env.FONT_PLAIN);
        _valueText = new JTextField();
        // DigitDocument is set on the field, so its content is limited by that document.
        _valueText.setDocument(new DigitDocument());
        _valueText.setFont(Env.FONT_PLAIN);
        Dimension d = new Dimension(30, _unitCombo.getPreferredSize().height);
        _valueText.setPreferredSize(d);
        _valueText.setMinimumSize(d);
        _valueText.setMaximumSize(d);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        add(_valueText);
        add(Utils.createXGap());
        add(_unitCombo);
    }

    public void setInterval(int seconds) {
        // Largest unit first: 7200 shows "2" Hours, 90 shows "90" Seconds, and 0 shows "0" Hours
        // since 0 % 3600 is 0.
        if (seconds % 3600 == 0) {
            _valueText.setText(new Integer(seconds / 3600).toString());
            _unitCombo.setSelectedItem(_units[2]);
        } else if (seconds % 60 == 0) {
            _valueText.setText(new Integer(seconds / 60).toString());
            _unitCombo.setSelectedItem(_units[1]);
        } else {
            _valueText.setText(new Integer(seconds).toString());
            _unitCombo.setSelectedItem(_units[0]);
        }
    }

    /**
     * @return number of secondes of the interval, or null if zero or invalid.
     */
    public Integer getInterval() {
        try {
            // Empty or non-numeric text makes the Integer constructor throw, which the catch turns
            // into null.
            Integer value = new Integer(_valueText.getText());
            if (value.intValue() == 0) {
                return null;
            }
            if (_units[0].equals(_unitCombo.getSelectedItem())) {
                return value;
            }
            // Minutes multiply by 60 and anything else by 3600, e.g. 5 Minutes gives 300.
            return new Integer(_units[1].equals(_unitCombo.getSelectedItem()) ? value.intValue() * 60 : value
                    .intValue() * 3600);
        } catch (Exception e) {
            return null;
        }
    }

    public void enabled(boolean b) {
        _valueText.setEnabled(b);
        _unitCombo.setEnabled(b);
    }
}
