/*
 * Edits a point in time as two text fields: time in 12-hour hh:mm a form and date in MM/dd/yy
 * form, both filled from the Date passed to the constructor. getDateTime parses the fields back;
 * when hideDate has hidden the date field, only the time is parsed and today's date is used. The
 * enable and hide methods act on a label and its field together.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DateTimePanel extends JPanel {

    /**
     * Static and not final: changing either pattern affects panels built afterwards and every
     * later parse, including parses by existing panels.
     */
    public static String _timeFormat = "hh:mm a";
    public static String _dateFormat = "MM/dd/yy";

    JLabel _timeLabel;
    JLabel _dateLabel;

    JTextField _timeText;
    JTextField _dateText;

    DateTimePanel(Date date){
        _timeText = new JTextField(new SimpleDateFormat(_timeFormat).format(date));
        _timeText.setFont(Env.FONT_PLAIN);
        _timeText.setHorizontalAlignment(JTextField.CENTER);
        // Each field is pinned to the preferred size of its initial text so BoxLayout does not
        // stretch it.
        Dimension d = _timeText.getPreferredSize();
        _timeText.setMaximumSize(d);
        _timeText.setMinimumSize(d);

        _dateText = new JTextField(new SimpleDateFormat(_dateFormat).format(date));
        _dateText.setFont(Env.FONT_PLAIN);
        _dateText.setHorizontalAlignment(JTextField.CENTER);
        d = _dateText.getPreferredSize();
        _dateText.setMaximumSize(d);
        _dateText.setMinimumSize(d);

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        _timeLabel = new JLabel("time:");
        _timeLabel.setFont(Env.FONT_PLAIN);
        _timeLabel.setForeground(Color.black);
        add(_timeLabel);
        add(_timeText);
        add(Utils.createXGap());

        _dateLabel = new JLabel("date:");
        _dateLabel.setFont(Env.FONT_PLAIN);
        _dateLabel.setForeground(Color.black);
        add(_dateLabel);
        add(_dateText);
        add(Box.createHorizontalGlue());
    }

    public Date getDateTime() {
        try {
            if (_dateText.isVisible()){
                // The patterns and the texts are both joined with no separator, giving the pattern
                // MM/dd/yyhh:mm a, so the date part is parsed first and the time part second.
                SimpleDateFormat formatDate = new SimpleDateFormat(_dateFormat + _timeFormat);
                String dateTime = _dateText.getText() + _timeText.getText();
                return formatDate.parse(dateTime);

            } else {
                // Date hidden: combine the entered time with today's date.
                Calendar time = Calendar.getInstance();
                SimpleDateFormat formatTime = new SimpleDateFormat(_timeFormat);
                // Parsing the time alone leaves the date at the formatter's default, so the year,
                // month and day are overwritten with the current ones below.
                time.setTime(formatTime.parse(_timeText.getText()));
                Calendar date = Calendar.getInstance();
                date.setTime(new Date());
                time.set(Calendar.YEAR, date.get(Calendar.YEAR));
                time.set(Calendar.MONTH, date.get(Calendar.MONTH));
                time.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
                return time.getTime();
            }

        } catch (ParseException pe) {}

        // Reached on any parse failure, so callers get null rather than an exception.
        return null;
    }

    public void enableDateTime(boolean enabled) {
        enableTime(enabled);
        enableDate(enabled);
    }

    public void enableTime(boolean enabled) {
        _timeLabel.setEnabled(enabled);
        _timeText.setEnabled(enabled);
    }

    public void enableDate(boolean enabled) {
        _dateLabel.setEnabled(enabled);
        _dateText.setEnabled(enabled);
    }

    public void hideDate(boolean hidden) {
        _dateLabel.setVisible(!hidden);
        _dateText.setVisible(!hidden);
    }
}
