/*
 * STAND-IN for the outside Info library (infoCCD), which is not available here. It gives only
 * what MiriTix calls: the constructor and the static Info menu, whose About item opens a small
 * dialog naming the program by the title of the window that holds the menu.
 */
package infoCCD;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

public class Info {

    public static Menu infoMenu;

    public Info(boolean a, boolean b, boolean c) {
        infoMenu = new Menu("Info");
        MenuItem about = new MenuItem("About");
        about.addActionListener(e -> showAbout());
        infoMenu.add(about);
    }

    static void showAbout() {
        Frame owner = (Frame) ((MenuBar) infoMenu.getParent()).getParent();
        Dialog d = new Dialog(owner, "About", true);
        d.setLayout(new FlowLayout());
        d.add(new Label(owner.getTitle()));
        Button ok = new Button("OK");
        ok.addActionListener(e -> d.dispose());
        d.add(ok);
        d.pack();
        d.setLocationRelativeTo(owner);
        d.setVisible(true);
    }
}
