/*
 * Builds a borderless button in Env's control colors. Its flash method shows the flash color,
 * sleeps about 100 milliseconds on the calling thread, then restores the normal background.
 */
package miriTix;

import javax.swing.BorderFactory;
import javax.swing.JButton;

// simple button 
// flashes when pushed
public class BareButton extends JButton {
    
    public BareButton(String name) {
        super( name );
        setBackground( Env.controlBackColor );
        setForeground( Env.controlForeColor );
        setBorder(BorderFactory.createEmptyBorder());
    }
    
    public void flash() {
        setBackground( Env.controlFlashColor );
        try{Thread.sleep(100);}
        catch(InterruptedException e){System.out.println("error sleeping");}
        setBackground( Env.controlBackColor );
    }
    
}
