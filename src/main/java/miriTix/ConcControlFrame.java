/*
 * Shows two banks in one window: editable starting concentrations from Env, and read-only fields
 * with the free concentrations of Thing.theCell. refreshAll first puts every editable field back
 * to its value in force, then setInfoFields divides the cell's molecule counts by its molecules
 * per micromolar.
 */
package miriTix;

import java.text.DecimalFormat;

import javax.swing.JTextField;

/**
 * Starting concentrations, which the cell made at Redo takes up, and the cell's current free
 * concentrations.
 */
public class ConcControlFrame extends ParamControlFrame
{
   JTextField actinField, arpField, capField;
   DecimalFormat concFormat=new DecimalFormat("0.000");

   public ConcControlFrame (MiriTix parentSim)
   {
     super(parentSim, "Concentrations");
     addHead("Starting", "At Redo", "");
     addParams(new Param[] {Env.actinConc, Env.arpConc, Env.capConc});
     addHead("Free in cell", "Now", "");
     actinField=addRow(Env.actinConc.name, Env.actinConc.units);
     arpField=addRow(Env.arpConc.name, Env.arpConc.units);
     capField=addRow(Env.capConc.name, Env.capConc.units);
     fitSize();
   }

   public void setInfoFields ()
   {
     // Reads Thing.theCell on each call rather than keeping it, so the fields show whichever cell
     // is current.
     Cell theCell=Thing.theCell;
     actinField.setText(concFormat.format(theCell.getActinConc()));
     arpField.setText(concFormat.format(theCell.getArpAConc()));
     capField.setText(concFormat.format(theCell.getCapConc(theCell.coord)));
   }

   @Override
   public void refreshAll()
   {
     lastValueAll();
     setInfoFields();
   }
}
