/*
 * Adds to the shared parameter grid two check boxes that write Env.surfaceBiasesCapping and
 * Env.branchOnlyAtSurface directly. The morphology Params are edited like any other row, through
 * the inherited fields.
 */
package miriTix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Polymerisation and branching geometry, and the two surface switches; a change acts on the next
 * simulation step.
 */
public class MechControlFrame extends ParamControlFrame implements ItemListener
{
   JCheckBox surfaceCapBox, surfaceBranchBox;

   public MechControlFrame (MiriTix parentSim)
   {
     super(parentSim, "Mechanisms/Morphology");
     addHead("Mechanism", "Value", "Units");
     addParams(new Param[] {Env.polyGap, Env.branchMinDist, Env.branchBarbedZone, Env.branchAng,
                            Env.branchAngVar});
     addHead("Switch", "", "");
     // Each box starts from the switch's value when the window is built; a later change to Env
     // made elsewhere does not move the box.
     surfaceCapBox=addSwitch(" Surface-biased capping", Env.surfaceBiasesCapping);
     surfaceBranchBox=addSwitch(" Branching only at surface", Env.branchOnlyAtSurface);
     fitSize();
   }

   private JCheckBox addSwitch(String name, boolean on)
   {
     JCheckBox box=new JCheckBox(name, on);
     box.setFont(Env.controlFont);
     box.setForeground(Env.controlForeColor);
     box.setBackground(Env.controlBackColor);
     box.addItemListener(this);
     paramPanel.add(box);
     // Two blank labels fill the rest of the row, since paramPanel is a three-column grid; without
     // them the next row would shift columns.
     paramPanel.add(new JLabel(""));
     paramPanel.add(new JLabel(""));
     return box;
   }

   public void itemStateChanged(ItemEvent e)
   {
     // Both switches are copied from their boxes on any item event, so one listener serves both
     // boxes whichever one changed.
     Env.surfaceBiasesCapping=surfaceCapBox.isSelected();
     Env.branchOnlyAtSurface=surfaceBranchBox.isSelected();
   }
}
