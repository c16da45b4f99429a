package miriTix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A window of parameter rows in RunControlFrame's look: a title, then banks of rows under
 * InertGuiHead headings, one row a parameter (name, value field, units). Enter in a field sets its
 * parameter; an empty or non-numeric entry is refused and the field shows the value in force.
 */
public class ParamControlFrame extends JFrame implements ActionListener
{
   MiriTix parentSim;
   JPanel titlePanel;
   JPanel paramPanel;
   ArrayList<Param> params = new ArrayList<Param>();
   ArrayList<JTextField> fields = new ArrayList<JTextField>();
   DecimalFormat valueFormat = new DecimalFormat("0.#####");
   Dimension textDim = new Dimension(70,20);

   public ParamControlFrame (MiriTix parentSim, String title)
   {
     this.parentSim=parentSim;
     setTitle(title);
     setBackground(Env.controlBackColor);
     setResizable(false);

     titlePanel=new JPanel();
     titlePanel.setBackground(Env.controlBackColor);
     JLabel titleLabel=new JLabel(title);
     titleLabel.setForeground(Env.controlForeColor);
     titlePanel.add(titleLabel);

     paramPanel=new JPanel();
     paramPanel.setBackground(Env.controlBackColor);
     paramPanel.setLayout(new GridLayout(0,3));

     getContentPane().setLayout(new BorderLayout());
     getContentPane().add(titlePanel,"North");
     getContentPane().add(paramPanel,"Center");
   }

   /**
    * Sized as RunControlFrame is, once all rows are in.
    */
   public void fitSize()
   {
     Dimension prefDim=getPreferredSize();
     prefDim.height+=40;
     setSize(prefDim);
   }

   public void addHead(String pos1, String pos2, String pos3)
   {
     new InertGuiHead(pos1, pos2, pos3).addToPanel(paramPanel);
   }

   public void addParams(Param[] newParams)
   {
     for (Param p : newParams) {
       JTextField field=addRow(p.name, p.units);
       field.setEditable(true);
       field.setBorder(BorderFactory.createLineBorder(Env.controlForeColor));
       field.addActionListener(this);
       params.add(p);
       fields.add(field);
     }
     lastValueAll();
   }

   /**
    * Adds a name, a read-only value field and a units label, and returns the field.
    */
   public JTextField addRow(String name, String units)
   {
     JLabel nameLabel=new JLabel(" "+name+": ");
     nameLabel.setFont(Env.controlFont);
     nameLabel.setForeground(Env.controlForeColor);

     JTextField field=new JTextField(6);
     field.setFont(Env.controlFont);
     field.setHorizontalAlignment(JTextField.CENTER);
     field.setEditable(false);
     field.setPreferredSize(textDim);
     field.setBackground(Env.controlBackColor);
     field.setForeground(Env.controlForeColor);
     field.setCaretColor(Env.controlForeColor);
     field.setBorder(BorderFactory.createEmptyBorder());

     JLabel unitsLabel=new JLabel(" "+units);
     unitsLabel.setFont(Env.controlFont);
     unitsLabel.setForeground(Env.controlForeColor);

     paramPanel.add(nameLabel);
     paramPanel.add(field);
     paramPanel.add(unitsLabel);
     return field;
   }

   public void actionPerformed(ActionEvent e)
   {
     int i=fields.indexOf(e.getSource());
     JTextField field=fields.get(i);
     try {
       params.get(i).setValue(Double.parseDouble(field.getText().trim()));
     }
     catch (NumberFormatException ex) {
       talkln("Refused entry \""+field.getText()+"\" for "+params.get(i).name);
     }
     field.setText(valueFormat.format(params.get(i).getValue()));
   }

   /**
    * Every field shows the value in force; text typed but not entered is dropped.
    */
   public void lastValueAll()
   {
     for (int i=0;i<params.size();i++) {
       fields.get(i).setText(valueFormat.format(params.get(i).getValue()));
     }
   }

   public void refreshAll()
   {
     lastValueAll();
   }

   private void talkln (String info)
   {
     System.out.println(info);
   }
}
