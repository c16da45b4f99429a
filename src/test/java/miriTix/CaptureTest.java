/*
 * Drives Program > Write Files end to end: a helper thread answers the directory chooser while the
 * menu item runs on the event thread, then the test runs the simulation and checks the JPEG files
 * that appear. A Cancel must leave the item unticked; choosing a new directory must tick it,
 * create the directory and start Capture00000.jpg, Capture00001.jpg and so on; choosing the item
 * again must untick it and stop further files.
 */
package miriTix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Program > Write Files: the chooser, and the numbered JPEGs of the view.
 */
public class CaptureTest {

    /**
     * Depth-first search of the component tree; returns the first JFileChooser found, or null.
     */
    static JFileChooser findChooser(Component c) {
        if (c instanceof JFileChooser) return (JFileChooser) c;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JFileChooser found = findChooser(child);
                if (found != null) return found;
            }
        }
        return null;
    }

    // answers the next directory chooser, with dir or with Cancel when dir is null, until it closes
    static void answerChooser(File dir) {
        // Runs on its own thread because chooseWriteFiles holds its caller until the menu action
        // has run on the event thread.
        Thread answer = new Thread(() -> {
            JFileChooser[] answered = {null};
            try {
                Sim.waitFor(() -> {
                    for (Window w : Window.getWindows()) {
                        JFileChooser chooser = w.isShowing() ? findChooser(w) : null;
                        // the next chooser is left to the next answer
                        if (chooser != null && (answered[0] == null || answered[0] == chooser)) {
                            answered[0] = chooser;
                            // The answer is given on the event thread, where Swing components are
                            // meant to be changed.
                            SwingUtilities.invokeLater(() -> {
                                if (dir == null) {
                                    chooser.cancelSelection();
                                } else {
                                    chooser.setSelectedFile(dir);
                                    chooser.approveSelection();
                                }
                            });
                            // Returning false after a pause keeps the wait going, so the loop
                            // checks again whether the answered chooser has closed.
                            Thread.sleep(200);
                            return false;
                        }
                    }
                    // Done only once a chooser has been answered and is no longer showing.
                    return answered[0] != null && !answered[0].isShowing();
                }, 30000);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon, so a chooser that never appears cannot keep the JVM alive after the tests.
        answer.setDaemon(true);
        answer.start();
    }

    // on the event thread, as a click on the menu item
    static void chooseWriteFiles() throws Exception {
        SwingUtilities.invokeAndWait(() -> Sim.choose("Program", "Write Files"));
    }

    @Test
    public void writeFilesCancelThenNumberedJpegsOfTheView() throws Exception {
        MiriTix sim = Sim.start();
        answerChooser(null);
        chooseWriteFiles();
        assertFalse(Sim.ticked("Program", "Write Files"));

        // The frames directory does not exist yet, so the isDirectory check shows that choosing it
        // creates it.
        File dir = new File(Files.createTempDirectory("miritix").toFile(), "frames");
        answerChooser(dir);
        chooseWriteFiles();
        assertTrue(Sim.ticked("Program", "Write Files"));
        assertTrue(dir.isDirectory());

        sim.setRunning();
        // the third file is begun only once the second is written
        Sim.waitFor(() -> dir.list().length >= 3, 120000);
        Sim.pause(sim);
        String[] names = dir.list();
        Arrays.sort(names);
        // Only the first two names are checked, since more files may be written before the pause
        // takes hold.
        assertArrayEquals(new String[] {"Capture00000.jpg", "Capture00001.jpg"}, Arrays.copyOf(names, 2));
        BufferedImage img = ImageIO.read(new File(dir, names[1]));
        assertNotNull(img);
        // Every fourth pixel in each direction is sampled; more than ten distinct colours shows a
        // rendered scene rather than a blank frame.
        Set<Integer> colours = new HashSet<Integer>();
        for (int x = 0; x < img.getWidth(); x += 4) {
            for (int y = 0; y < img.getHeight(); y += 4) colours.add(img.getRGB(x, y));
        }
        assertTrue(colours.size() > 10);

        // unticked, no more files are written
        chooseWriteFiles();
        int written = dir.list().length;
        // A further run must leave the file count unchanged.
        Sim.runFor(sim, 0.3);
        assertEquals(written, dir.list().length);
    }
}
