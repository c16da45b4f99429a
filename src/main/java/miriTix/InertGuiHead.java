/*
 * Makes three heading labels in the shared heading font and control color, aligned left, center
 * and right, and adds them to a panel in that order.
 */
package miriTix;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class InertGuiHead
{ 
    // Heading labels (left, center, right) for a bank of controls
    // Simple static control categorizing aids
    JLabel label1, label2, label3;
    public InertGuiHead(String pos1, String pos2, String pos3)
    {
        label1 = new JLabel(pos1);
        label2 = new JLabel(pos2);
        label3 = new JLabel(pos3);
        label1.setFont(Env.headFont);
        label1.setHorizontalAlignment(JLabel.LEFT);
        label1.setForeground(Env.controlForeColor);
        label2.setFont(Env.headFont);
        label2.setHorizontalAlignment(JLabel.CENTER);
        label2.setForeground(Env.controlForeColor);
        label3.setFont(Env.headFont);
        label3.setHorizontalAlignment(JLabel.RIGHT);
        label3.setForeground(Env.controlForeColor);
    }
    
    /**
     * The panel's layout manager decides where they go; they are added one after another, left,
     * center, right.
     */
    public void addToPanel(JPanel thePanel)
    {
        thePanel.add(label1);
        thePanel.add(label2);
        thePanel.add(label3);
    }
}
