/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.util.legend.JCLegend, drawn by JFreeChart's chart next to it:
 * the legend component, a colour square and label for each item the chart gives (getItems), in the component's
 * font and foreground; in a row (orientation 0) or a column. Anchor 32 puts it below the plot, any other to the right.
 */
package com.klg.jclass.util.legend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;

public abstract class JCLegend extends JComponent {
    private int _anchor = 0;
    private int _orientation = 1;

    public void setAnchor(int anchor) {
        _anchor = anchor;
        revalidate();
    }

    public int getAnchor() {
        return _anchor;
    }

    public void setOrientation(int orientation) {
        _orientation = orientation;
        revalidate();
    }

    /** Adds the label (String) and colour (Color) of each item to show. */
    protected abstract void getItems(Vector labels, Vector colors);

    public Dimension getPreferredSize() {
        Vector labels = new Vector(), colors = new Vector();
        getItems(labels, colors);
        if (labels.isEmpty()) {
            return new Dimension(0, 0);
        }
        FontMetrics fm = getFontMetrics(getFont());
        int w = 0, h = fm.getHeight();
        for (int i = 0; i < labels.size(); i++) {
            int itemWidth = h + fm.stringWidth((String)labels.elementAt(i)) + 8;
            w = _orientation == 0 ? w + itemWidth : Math.max(w, itemWidth);
        }
        return new Dimension(w + 4, (_orientation == 0 ? h : h * labels.size()) + 4);
    }

    protected void paintComponent(Graphics g) {
        Vector labels = new Vector(), colors = new Vector();
        getItems(labels, colors);
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int h = fm.getHeight(), x = 2, y = 2;
        if (_orientation == 0) {
            x = Math.max(2, (getWidth() - getPreferredSize().width) / 2);
        }
        for (int i = 0; i < labels.size(); i++) {
            String label = (String)labels.elementAt(i);
            g.setColor((Color)colors.elementAt(i));
            g.fillRect(x + 2, y + 2, h - 4, h - 4);
            g.setColor(getForeground());
            g.drawString(label, x + h, y + fm.getAscent());
            if (_orientation == 0) {
                x += h + fm.stringWidth(label) + 8;
            } else {
                y += h;
            }
        }
    }
}
