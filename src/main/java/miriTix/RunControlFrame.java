/*
 * Shows a fixed-size Swing window with run statistics and Redo, Pause and Run buttons. The
 * constructor builds three panels, and initialize stacks them as title, statistics grid and
 * buttons. setInfoFields refreshes the time, the filament count and, for each ticked checkbox, a
 * "mean +/- std dev" line from a Stat object that Filament returns. Button presses are passed to
 * the owning MiriTix. setPaused and setRunning keep the Run and Pause buttons in opposite enabled
 * states. The many listener methods have empty bodies.
 */
package miriTix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RunControlFrame extends JFrame implements ChangeListener, ActionListener, WindowListener, 
   ComponentListener, KeyListener, MouseListener, MouseMotionListener, AdjustmentListener
{
   /**
    * theCell is static, so every RunControlFrame shares the one value that setCell stores.
    */
   MiriTix parentSim; static Cell theCell;
   JPanel titlePanel;
   JPanel continuePanel;
   JPanel plotOptPanel;
   BareButton goB, pauseB, redoB;
   JLabel timeLabel; JTextField timeField;
   JTextField filNumField;
   JTextField branchStatsField;
   JTextField filStatsField;
   JTextField filAngPlusStatsField, filAngMinusStatsField;
   JCheckBox branchStatsBox;
   JCheckBox filStatsBox;
   JCheckBox filAngPlusStatsBox, filAngMinusStatsBox;
   boolean fieldError=false;
   int decPtCt=2;
   /**
    * expFormat gives two decimals of mantissa with an exponent, so 12345 prints as "1.23E4".
    */
   DecimalFormat expFormat=new DecimalFormat("0.00E0");
   DecimalFormat decFormat=new DecimalFormat("0.00");
   DecimalFormat intFormat=new DecimalFormat("0");
   /**
    * timeFormat always prints four decimals, so 1.23456 becomes "1.2346". branchFormat below
    * prints three decimals and is used for all four statistics.
    */
   DecimalFormat timeFormat=new DecimalFormat("0.0000");
   DecimalFormat branchFormat=new DecimalFormat("0.000");
   /**
    * textFormat refers to the same DecimalFormat object as expFormat; it is not a copy.
    */
   DecimalFormat textFormat=expFormat;

   /**
    * The make*Panel calls must run before initialize, because initialize adds the panel fields to
    * the content pane and they are null until built.
    */
   public RunControlFrame (MiriTix parentSim) 
   {
     this.parentSim=parentSim;

     setBackground(Env.controlBackColor);
     setResizable(false);

     makeTitlePanel();
     makeContinuePanel();
     makePlotOptPanel();

     // The frame listens to its own key, component, mouse and window events, but every matching
     // handler here is empty, so these registrations change nothing.
     addKeyListener(this);
     addComponentListener(this);
     addMouseListener(this);
     addMouseMotionListener(this);
     addWindowListener(this);

     initialize();
     // The size comes from the laid-out preferred size plus 40 pixels of height. Because the frame
     // is not resizable, this size stays fixed.
     Dimension prefDim=getPreferredSize();
     prefDim.height+=40;
     setSize(prefDim);
   }

   /**
    * Clears the content pane before adding, so a second call puts the same three panels back in
    * place instead of adding them twice.
    */
   public void initialize() 
   {
     getContentPane().removeAll();
     getContentPane().setLayout(new BorderLayout());
     getContentPane().add(titlePanel,"North");
     getContentPane().add(plotOptPanel,"Center");
     getContentPane().add(continuePanel,"South");
   }  

   public void setCell (Cell theCell) 
   {
     RunControlFrame.theCell=theCell;
   }

   /**
    * The time and filament count come from static fields and are always written. Each statistic is
    * recomputed only while its checkbox is ticked. An unticked box leaves its field showing the
    * last text it had. For example, a mean of 1.23456 and a std dev of 0.1 show as "1.235 +/-
    * 0.100".
    */
   public void setInfoFields () 
   {
     timeField.setText(timeFormat.format(MiriTix.simulationTime));
     filNumField.setText(intFormat.format(Filament.filamentCt));
     if (branchStatsBox.isSelected()) {
  	Stat branchStats=Filament.branchStatistics();
	branchStatsField.setText(branchFormat.format(branchStats.getMean())+" +/- "+
	                         branchFormat.format(branchStats.getStdDev()));
     }
     if (filStatsBox.isSelected()) {
  	Stat filStats=Filament.filLengthStatistics();
	filStatsField.setText(branchFormat.format(filStats.getMean())+" +/- "+
	                      branchFormat.format(filStats.getStdDev()));
     }
     if (filAngPlusStatsBox.isSelected()) {
  	Stat filAngStats=Filament.filAnglePlusStatistics();
	filAngPlusStatsField.setText(branchFormat.format(filAngStats.getMean())+" +/- "+
	                             branchFormat.format(filAngStats.getStdDev()));
     }
     if (filAngMinusStatsBox.isSelected()) {
  	Stat filAngMinusStats=Filament.filAngleMinusStatistics();
	filAngMinusStatsField.setText(branchFormat.format(filAngMinusStats.getMean())+" +/- "+
	                              branchFormat.format(filAngMinusStats.getStdDev()));
     }
   }

   /**
    * Enables Run and disables Pause, the same state that makeContinuePanel sets up. Redo is never
    * touched here.
    */
   public void setPaused () 
   {
     goB.setEnabled(true);
     pauseB.setEnabled(false);
   }

   public void setRunning () 
   {
     goB.setEnabled(false);
     pauseB.setEnabled(true);
   }

   /**
    * The command strings must match the ones set by setActionCommand in makeContinuePanel, or the
    * press is ignored. Redo first asks the sim to pause and then calls redoRun.
    */
   public void actionPerformed(ActionEvent e) 
   {
     String act = e.getActionCommand();
     if (act.equals("Redo")) {
       parentSim.setPaused();
       parentSim.redoRun();
     }
     if (act.equals("Run")) {
       parentSim.setRunning();
     }
     if (act.equals("Pause")) {
       parentSim.setPaused();
     }
   }

   /**
    * Has an empty body; nothing in this file registers the frame as a change listener.
    */
   public void stateChanged(ChangeEvent e) 
   {
   }

   public void adjustmentValueChanged(AdjustmentEvent e) {}

   public void windowActivated(WindowEvent e) {}
   public void windowClosing (WindowEvent e) {}
   public void windowDeactivated(WindowEvent e) {} 
   public void windowDeiconified(WindowEvent e) {} 
   public void windowIconified(WindowEvent e) {} 
   public void windowOpened(WindowEvent e) {} 
   public void windowClosed(WindowEvent e) {} 

   public void keyReleased(KeyEvent e) {}
   public void keyTyped(KeyEvent e) {}

   public void keyPressed (KeyEvent e) 
   {
   }

   public void mouseClicked(MouseEvent e) {}
   public void mouseEntered(MouseEvent e) {}
   public void mouseExited(MouseEvent e) {}
   public void mousePressed (MouseEvent e)
   {
   }

   public void mouseReleased(MouseEvent e) {}
   public void mouseDragged(MouseEvent e) {}
   public void mouseMoved(MouseEvent e) {}
   public void componentHidden(ComponentEvent e) {}
   public void componentShown(ComponentEvent e) {}
   public void componentMoved(ComponentEvent e) {}
   public void componentResized(ComponentEvent e) {}

   /**
    * Holds a single "Run Statistics" label in the control colours.
    */
   public void makeTitlePanel()
   {
     titlePanel=new JPanel();
     titlePanel.setBackground(Env.controlBackColor);

     JLabel titleLabel=new JLabel("Run Statistics");
     titleLabel.setBackground(Env.controlBackColor);
     titleLabel.setForeground(Env.controlForeColor);

     titlePanel.add(titleLabel);
   }

   /**
    * Builds the six-row by three-column statistics grid. GridLayout fills cells row by row in the
    * order components are added, so each group of three add calls below forms one row: a label or
    * checkbox, a read-only field and a units label.
    */
   public void makePlotOptPanel () {
     plotOptPanel=new JPanel();
     plotOptPanel.setBackground(Env.controlBackColor);

     JLabel optLabel=new JLabel("");
     JLabel plotTypeLabel=new JLabel("Plot Type:");
     plotTypeLabel.setFont(Env.controlFont);

     // Every field gets this 50 by 20 preferred size. GridLayout still gives every cell the same
     // size, based on the largest preferred size.
     Dimension textDim=new Dimension(50,20);
     timeLabel=new JLabel(" Simulation Time: ");
     timeLabel.setFont(Env.controlFont);
     timeLabel.setForeground(Env.controlForeColor);

     timeField=new JTextField(6);
     timeField.setFont(Env.controlFont);
     timeField.setHorizontalAlignment(JTextField.CENTER);
     // The fields are made non-editable and given an empty border, so they read as plain text that
     // only setInfoFields changes.
     timeField.setEditable(false);
     timeField.setPreferredSize(textDim);
     timeField.setBackground(Env.controlBackColor);
     timeField.setForeground(Env.controlForeColor);
     timeField.setBorder(BorderFactory.createEmptyBorder());     

     JLabel timeUnits=new JLabel(" seconds");
     timeUnits.setFont(Env.controlFont);
     timeUnits.setForeground(Env.controlForeColor);

     JLabel filNumLabel=new JLabel(" Filament Number: ");
     filNumLabel.setFont(Env.controlFont);
     filNumLabel.setForeground(Env.controlForeColor);
     
     filNumField=new JTextField(6);
     filNumField.setFont(Env.controlFont);
     filNumField.setHorizontalAlignment(JTextField.CENTER);
     filNumField.setEditable(false);
     filNumField.setPreferredSize(textDim);
     filNumField.setBackground(Env.controlBackColor);
     filNumField.setForeground(Env.controlForeColor);
     filNumField.setBorder(BorderFactory.createEmptyBorder());     
     
     JLabel filNumUnits=new JLabel(" ");
     filNumUnits.setFont(Env.controlFont);
     filNumUnits.setForeground(Env.controlForeColor);

     //branch panel
     branchStatsBox=new JCheckBox(" Branch Distance: ");
     branchStatsBox.setHorizontalAlignment(JCheckBox.LEFT);
     branchStatsBox.setFont(Env.controlFont);
     branchStatsBox.setForeground(Env.controlForeColor);
     branchStatsBox.setBackground(Env.controlBackColor);
     // Every statistics checkbox starts ticked, so setInfoFields fills all four fields until the
     // user unticks one.
     branchStatsBox.setSelected(true);
     
     branchStatsField=new JTextField(6);
     branchStatsField.setFont(Env.controlFont);
     branchStatsField.setHorizontalAlignment(JTextField.CENTER);
     branchStatsField.setEditable(false);
     branchStatsField.setPreferredSize(textDim);
     branchStatsField.setBackground(Env.controlBackColor);
     branchStatsField.setForeground(Env.controlForeColor);
     branchStatsField.setBorder(BorderFactory.createEmptyBorder());
          
     JLabel branchStatsUnits=new JLabel(" microns");
     branchStatsUnits.setFont(Env.controlFont);
     branchStatsUnits.setForeground(Env.controlForeColor);

     //filament panel
     filStatsBox=new JCheckBox(" Filament Length: ");
     filStatsBox.setHorizontalAlignment(JCheckBox.LEFT);
     filStatsBox.setFont(Env.controlFont);
     filStatsBox.setForeground(Env.controlForeColor);
     filStatsBox.setBackground(Env.controlBackColor);
     filStatsBox.setSelected(true);

     filStatsField=new JTextField(6);
     filStatsField.setFont(Env.controlFont);
     filStatsField.setHorizontalAlignment(JTextField.CENTER);
     filStatsField.setEditable(false);
     filStatsField.setPreferredSize(textDim);
     filStatsField.setBackground(Env.controlBackColor);
     filStatsField.setForeground(Env.controlForeColor);
     filStatsField.setBorder(BorderFactory.createEmptyBorder());
          
     JLabel filStatsUnits=new JLabel(" microns");
     filStatsUnits.setFont(Env.controlFont);
     filStatsUnits.setForeground(Env.controlForeColor);
     
     //filament angle Plus panel
     filAngPlusStatsBox=new JCheckBox(" Forward-facing filament angle: ");
     filAngPlusStatsBox.setHorizontalAlignment(JCheckBox.LEFT);
     filAngPlusStatsBox.setFont(Env.controlFont);
     filAngPlusStatsBox.setForeground(Env.controlForeColor);
     filAngPlusStatsBox.setBackground(Env.controlBackColor);
     filAngPlusStatsBox.setSelected(true);

     filAngPlusStatsField=new JTextField(6);
     filAngPlusStatsField.setFont(Env.controlFont);
     filAngPlusStatsField.setHorizontalAlignment(JTextField.CENTER);
     filAngPlusStatsField.setEditable(false);
     filAngPlusStatsField.setPreferredSize(textDim);
     filAngPlusStatsField.setBackground(Env.controlBackColor);
     filAngPlusStatsField.setForeground(Env.controlForeColor);
     filAngPlusStatsField.setBorder(BorderFactory.createEmptyBorder());

     //filament angle Minus panel
     filAngMinusStatsBox=new JCheckBox(" Back-facing filament angle: ");
     filAngMinusStatsBox.setHorizontalAlignment(JCheckBox.LEFT);
     filAngMinusStatsBox.setFont(Env.controlFont);
     filAngMinusStatsBox.setForeground(Env.controlForeColor);
     filAngMinusStatsBox.setBackground(Env.controlBackColor);
     filAngMinusStatsBox.setSelected(true);

     filAngMinusStatsField=new JTextField(6);
     filAngMinusStatsField.setFont(Env.controlFont);
     filAngMinusStatsField.setHorizontalAlignment(JTextField.CENTER);
     filAngMinusStatsField.setEditable(false);
     filAngMinusStatsField.setPreferredSize(textDim);
     filAngMinusStatsField.setBackground(Env.controlBackColor);
     filAngMinusStatsField.setForeground(Env.controlForeColor);
     filAngMinusStatsField.setBorder(BorderFactory.createEmptyBorder());
     
     JLabel filAngStatsUnits=new JLabel(" degrees");
     filAngStatsUnits.setFont(Env.controlFont);
     filAngStatsUnits.setForeground(Env.controlForeColor);

     // A second "degrees" label is needed because a Swing component can sit in only one place in a
     // container. Adding filAngStatsUnits twice would move it out of the fifth row.
     JLabel filAngStatsUnits2=new JLabel(" degrees");
     filAngStatsUnits2.setFont(Env.controlFont);
     filAngStatsUnits2.setForeground(Env.controlForeColor);

     // Six rows match the six groups of three add calls that follow.
     plotOptPanel.setLayout(new GridLayout(6,3));

     plotOptPanel.add(timeLabel);
     plotOptPanel.add(timeField);
     plotOptPanel.add(timeUnits);

     plotOptPanel.add(filNumLabel);
     plotOptPanel.add(filNumField);
     plotOptPanel.add(filNumUnits);

     plotOptPanel.add(branchStatsBox);
     plotOptPanel.add(branchStatsField);
     plotOptPanel.add(branchStatsUnits);

     plotOptPanel.add(filStatsBox);
     plotOptPanel.add(filStatsField);
     plotOptPanel.add(filStatsUnits);
    
     plotOptPanel.add(filAngPlusStatsBox);
     plotOptPanel.add(filAngPlusStatsField);
     plotOptPanel.add(filAngStatsUnits);

     plotOptPanel.add(filAngMinusStatsBox);
     plotOptPanel.add(filAngMinusStatsField);
     plotOptPanel.add(filAngStatsUnits2);
   }

   /**
    * Lays out the buttons left to right as Redo, Pause, Run, centred with 10-pixel gaps. Pause
    * starts disabled and Run enabled, matching setPaused. All three route their presses through
    * this frame's actionPerformed.
    */
   public void makeContinuePanel ()
   {
     continuePanel=new JPanel();
     continuePanel.setBackground(Env.controlBackColor);

     goB=new BareButton("Run");
     goB.setActionCommand("Run");
     goB.setToolTipText("Start run");
     goB.addActionListener(this);
     goB.setEnabled(true);

     redoB=new BareButton("Redo");
     redoB.setActionCommand("Redo");
     redoB.setToolTipText("Redo Run");
     redoB.addActionListener(this);
     redoB.setEnabled(true);

     pauseB=new BareButton("Pause");
     pauseB.setActionCommand("Pause");
     pauseB.setToolTipText("Pause run");
     pauseB.addActionListener(this);
     pauseB.setEnabled(false);

     continuePanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
     continuePanel.add(redoB);
     continuePanel.add(pauseB);
     continuePanel.add(goB);
   }

   /**
    * Writes to standard output with no newline; talkln adds one.
    */
   private void talk (String info) 
   {
     System.out.print(info);
   }
  
   private void talkln (String info) 
   {
     System.out.println(info);
   } 
}
