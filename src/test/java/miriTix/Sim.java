package miriTix;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Test helper: starts MiriTix as its main does, with the simulation loop in a daemon thread, and
 * chooses its menu items as a user does.
 */
class Sim {

    interface Cond { boolean ok() throws Exception; }

    static MiriTix start() throws Exception {
        Thread loop = new Thread(() -> MiriTix.main(new String[0]));
        loop.setDaemon(true);
        loop.start();
        // doLoop has drawn the cell and the seeds once it fills the Run Statistics
        waitFor(() -> Example.example != null && ((MiriTix) Example.example).runControl != null
                && !((MiriTix) Example.example).runControl.timeField.getText().isEmpty(), 60000);
        return (MiriTix) Example.example;
    }

    // pauses, and lets the loop finish the step it is in
    static void pause(MiriTix sim) throws Exception {
        sim.setPaused();
        Thread.sleep(200);
    }

    static void waitFor(Cond cond, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!cond.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    // runs the simulation for at least the given simulated time, then pauses it
    static void runFor(MiriTix sim, double seconds) throws Exception {
        double end = MiriTix.simulationTime + seconds;
        sim.setRunning();
        waitFor(() -> MiriTix.simulationTime >= end, 120000);
        pause(sim);
    }

    static MenuItem item(String... path) {
        MenuBar bar = Example.exampleMenuBar;
        Menu menu = null;
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i).getLabel().equals(path[0])) menu = bar.getMenu(i);
        }
        MenuItem found = menu;
        for (int p = 1; p < path.length; p++) {
            Menu in = (Menu) found;
            found = null;
            for (int i = 0; i < in.getItemCount(); i++) {
                if (in.getItem(i).getLabel().equals(path[p])) found = in.getItem(i);
            }
        }
        return found;
    }

    // a tick box changes its state and tells its listeners; a plain item tells its menu's listeners
    static void choose(MenuItem it) {
        if (it instanceof CheckboxMenuItem) {
            CheckboxMenuItem box = (CheckboxMenuItem) it;
            box.setState(!box.getState());
            ItemEvent e = new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
                    box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
            for (ItemListener l : box.getItemListeners()) l.itemStateChanged(e);
        } else {
            ActionEvent e = new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getActionCommand());
            for (ActionListener l : ((Menu) it.getParent()).getActionListeners()) l.actionPerformed(e);
        }
    }

    static void choose(String... path) {
        choose(item(path));
    }

    static boolean ticked(String... path) {
        return ((CheckboxMenuItem) item(path)).getState();
    }
}
