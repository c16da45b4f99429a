/*
 * Starts the whole program once through Sim.start, which runs MiriTix.main with its loop in a
 * daemon thread. Each test then drives the program as a user would, by choosing menu items through
 * Sim and reading ticks, button states, field text and the liveness of scene-graph nodes. The
 * simulation, the cell and Filament's static arrays are shared across tests. For this reason every
 * test starts paused, tests that need new filaments choose Redo first, and toggles that tests
 * switch on are switched back in finally blocks. Checking graphics relies on
 * assertEveryMonomerSphere.
 */
package miriTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.j3d.utils.geometry.Sphere;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;

import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window: its menus and the runs they drive, through MiriTix as its main starts it.
 */
public class MiriTixTest {

    /**
     * The one running program, shared by all tests.
     */
    static MiriTix sim;

    @BeforeClass
    public static void startProgram() throws Exception {
        sim = Sim.start();
    }

    @Before
    public void paused() throws Exception {
        // Pauses before each test and waits for the current step to finish, so each test starts
        // from a stopped loop whatever the one before it left.
        Sim.pause(sim);
    }

    static Transform3D sceneTransform() {
        Transform3D t = new Transform3D();
        Example.exampleSceneTransform.getTransform(t);
        return t;
    }

    // filaments made in the steps since the last paint are not drawn yet
    static void assertEveryMonomerSphere(boolean shown) {
        // Looks only at indexes 0 to filamentCt - 1 and walks each chain from its minus end along
        // plusMon. A monomer counts as shown only if its monG exists and is live, so a null monG
        // counts as hidden.
        for (int i = 0; i < Filament.filamentCt; i++) {
            Filament f = Filament.theFilaments[i];
            if (!f.graphicsMade) continue;
            assertTrue(f.G.isLive());
            for (Monomer m = f.minusMon; m != null; m = m.plusMon) {
                assertEquals(shown, m.monG != null && m.monG.isLive());
            }
        }
    }

    @Test
    public void startShowsTheCellAndSeedsPaused() throws Exception {
        assertEquals("MiriTix - an actin simulation", Example.exampleFrame.getTitle());
        MenuBar bar = Example.exampleMenuBar;
        String[] menus = {"Program", "View", "Change", "Info"};
        // Checks both the number of menus and their left-to-right order.
        assertEquals(menus.length, bar.getMenuCount());
        for (int i = 0; i < menus.length; i++) assertEquals(menus[i], bar.getMenu(i).getLabel());
        // The program starts paused, with monomers drawn as spheres.
        assertTrue(Sim.ticked("Program", "Pause"));
        assertFalse(Sim.ticked("Program", "Run"));
        assertTrue(Sim.ticked("View", "Monomers", "Spheres"));
        assertFalse(Sim.ticked("View", "Monomers", "Dots"));
        assertTrue(Thing.theCell.G.isLive());
        assertTrue(Filament.filamentCt > 0);
        assertEveryMonomerSphere(true);
    }

    @Test
    public void runPauseAndRedo() throws Exception {
        RunControlFrame rc = sim.runControl;
        Sim.choose("Program", "Run");
        assertTrue(Sim.ticked("Program", "Run"));
        assertFalse(Sim.ticked("Program", "Pause"));
        // The run control buttons follow the menu: Go is disabled while running and Pause is
        // enabled.
        assertFalse(rc.goB.isEnabled());
        assertTrue(rc.pauseB.isEnabled());
        double t0 = MiriTix.simulationTime;
        // Waits for 0.05 s of simulated time, allowing up to 60 s of real time.
        Sim.waitFor(() -> MiriTix.simulationTime > t0 + 0.05, 60000);

        rc.pauseB.doClick();
        assertTrue(Sim.ticked("Program", "Pause"));
        assertTrue(rc.goB.isEnabled());
        // The first sleep lets the step in progress end. The two readings 300 ms apart must then
        // be exactly equal, which shows that the loop has stopped.
        Thread.sleep(300);
        double t1 = MiriTix.simulationTime;
        Thread.sleep(300);
        assertEquals(t1, MiriTix.simulationTime, 0.0);

        rc.goB.doClick();
        assertTrue(Sim.ticked("Program", "Run"));
        // Keeps the old cell and first seed so the test can check that Redo detached their
        // graphics.
        Cell oldCell = Thing.theCell;
        Filament oldSeed = Filament.theFilaments[0];
        Sim.choose("Program", "Redo");
        // Redo leaves the program paused even though it was running, and sets the simulated time
        // back to zero.
        assertTrue(Sim.ticked("Program", "Pause"));
        assertEquals(0.0, MiriTix.simulationTime, 0.0);
        assertNotSame(oldCell, Thing.theCell);
        assertFalse(oldCell.G.isLive());
        assertFalse(oldSeed.G.isLive());
        assertTrue(Thing.theCell.G.isLive());
        // A new set of seeds is made, as many as Env.initSeeds.
        assertEquals((int) Env.initSeeds.getValue(), Filament.filamentCt);
        assertEveryMonomerSphere(true);
    }

    @Test
    public void runStatisticsShowTickedStatistics() throws Exception {
        RunControlFrame rc = sim.runControl;
        // Runs for at least 0.3 s of simulated time and then pauses.
        Sim.runFor(sim, 0.3);
        // Called directly so the fields match the current, paused state without waiting for the
        // loop to refresh them.
        rc.setInfoFields();
        assertEquals(rc.timeFormat.format(MiriTix.simulationTime), rc.timeField.getText());
        assertEquals(String.valueOf(Filament.filamentCt), rc.filNumField.getText());
        Stat len = Filament.filLengthStatistics();
        // The length field shows "mean +/- standard deviation", both formatted with branchFormat.
        assertEquals(rc.branchFormat.format(len.getMean()) + " +/- " + rc.branchFormat.format(len.getStdDev()),
                     rc.filStatsField.getText());
        Stat plus = Filament.filAnglePlusStatistics();
        // Only the leading mean of the plus-end angle field is checked.
        assertTrue(rc.filAngPlusStatsField.getText().startsWith(rc.branchFormat.format(plus.getMean())));

        // With the box unticked, a refresh must leave the filament statistics field as it was
        // while the time field still updates. Ticking the box again does not refresh the field by
        // itself.
        rc.filStatsBox.setSelected(false);
        String shown = rc.filStatsField.getText();
        Sim.runFor(sim, 0.3);
        rc.setInfoFields();
        rc.filStatsBox.setSelected(true);
        assertEquals(shown, rc.filStatsField.getText());
        assertEquals(rc.timeFormat.format(MiriTix.simulationTime), rc.timeField.getText());
    }

    @Test
    public void monomersDotsThenSpheresAfterGrowth() throws Exception {
        // Redo followed by 0.2 s of growth gives new monomers, so the switch also covers monomers
        // added after the start.
        Sim.choose("Program", "Redo");
        Sim.runFor(sim, 0.2);
        Sim.choose("View", "Monomers", "Dots");
        assertFalse(Sim.ticked("View", "Monomers", "Spheres"));
        // In Dots mode, no monomer of any drawn filament keeps a live sphere.
        assertEveryMonomerSphere(false);
        Sim.choose("View", "Monomers", "Spheres");
        assertFalse(Sim.ticked("View", "Monomers", "Dots"));
        assertEveryMonomerSphere(true);
    }

    @Test
    public void paintOffStopsRedrawing() throws Exception {
        Sim.choose("Program", "Redo");
        // Paint On is a toggle, so this first choice turns painting off.
        Sim.choose("View", "Paint On");
        try {
            Sim.runFor(sim, 0.2);
            boolean behind = false;
            for (int i = 0; i < Filament.filamentCt; i++) {
                Filament f = Filament.theFilaments[i];
                // At least one filament should be behind, either never drawn or waiting for a
                // length update.
                behind |= !f.graphicsMade || f.updateGraphicsLength;
            }
            assertTrue(behind);
        } finally {
            // Turns painting back on even if an assertion failed, so later tests still see drawn
            // filaments.
            Sim.choose("View", "Paint On");
        }
        Sim.runFor(sim, 0.2);
        // After running with painting on again, every drawn filament has its spheres back.
        assertEveryMonomerSphere(true);
    }

    @Test
    public void viewMenuItems() throws Exception {
        // The headlight item is a toggle, so choosing it twice turns the light back on.
        Sim.choose("View", "Headlight on/off");
        assertFalse(sim.headlight.getEnable());
        Sim.choose("View", "Headlight on/off");
        assertTrue(sim.headlight.getEnable());

        Transform3D start = sceneTransform();
        Sim.choose("View", "Rotate");
        // The Rotate item starts an automatic turn. This waits until the transform has moved by
        // more than 1e-3.
        Sim.waitFor(() -> !sceneTransform().epsilonEquals(start, 1e-3), 10000);
        Sim.choose("View", "Rotate");
        Thread.sleep(100); // lets a turn already begun finish
        // Resetting the view must bring back the pose saved before the turn, within 1e-6.
        Sim.choose("View", "Reset View / Resize");
        assertTrue(sceneTransform().epsilonEquals(start, 1e-6));

        // Box and Filaments each act as a pair: ticking one item unticks the other.
        Sim.choose("View", "Box", "Wireframe");
        assertFalse(Sim.ticked("View", "Box", "Shaded"));
        assertEquals(PolygonAttributes.POLYGON_LINE, Thing.theCell.a.getPolygonAttributes().getPolygonMode());
        Sim.choose("View", "Box", "Shaded");
        assertEquals(PolygonAttributes.POLYGON_FILL, Thing.theCell.a.getPolygonAttributes().getPolygonMode());

        Sim.choose("View", "Filaments", "Cylinders");
        assertFalse(Sim.ticked("View", "Filaments", "Lines"));
        // Each filament's cylinder group is live only in Cylinders mode.
        for (int i = 0; i < Filament.filamentCt; i++) assertTrue(Filament.theFilaments[i].cylBG.isLive());
        Sim.choose("View", "Filaments", "Lines");
        for (int i = 0; i < Filament.filamentCt; i++) assertFalse(Filament.theFilaments[i].cylBG.isLive());
        assertEveryMonomerSphere(true);
    }

    @Test
    public void qualityRebuildsAtTheTickedDivisions() throws Exception {
        // The Quality submenu items at indexes 0, 1 and 2 are expected to build end spheres with
        // 10, 18 and 24 divisions.
        Menu quality = (Menu) Sim.item("View", "Quality");
        int[] divisions = {10, 18, 24};
        // Goes from index 2 down to 0, so the test leaves quality at index 0.
        for (int q : new int[] {2, 1, 0}) {
            Sim.choose(quality.getItem(q));
            assertEquals(q, Env.graphicsQuality);
            // Exactly one quality item is ticked: the one just chosen.
            for (int i = 0; i < 3; i++) assertEquals(i == q, ((CheckboxMenuItem) quality.getItem(i)).getState());
            Sphere end = Filament.theFilaments[0].end1S;
            // The first filament's end sphere is rebuilt with the chosen number of divisions and
            // is attached live.
            assertEquals(divisions[q], end.getDivisions());
            assertTrue(end.isLive());
        }
        assertEveryMonomerSphere(true);
    }

    @Test
    public void stereoCanvasesInCrossedOrDivergedOrder() throws Exception {
        // Turning stereo on starts in Eyes Crossed order, where the right canvas comes first.
        Sim.choose("View", "Stereo View", "On");
        try {
            assertTrue(Sim.ticked("View", "Stereo View", "Eyes Crossed"));
            assertEquals(2, Example.exampleFrame.getComponentCount());
            assertSame(Example.exCanvasR, Example.exampleFrame.getComponent(0));
            Sim.choose("View", "Stereo View", "Eyes Diverge");
            assertFalse(Sim.ticked("View", "Stereo View", "Eyes Crossed"));
            assertSame(Example.exCanvasL, Example.exampleFrame.getComponent(0));
            assertSame(Example.exCanvasR, Example.exampleFrame.getComponent(1));
            // Each stereo canvas is half the frame's width less 10 pixels. For example, a
            // 700-pixel-wide frame gives 340.
            assertEquals(Example.exampleFrame.getWidth() / 2 - 10, Example.exCanvasL.getWidth());
        } finally {
            // Ticks Eyes Crossed again before turning stereo off, so the next test that turns
            // stereo on finds the default order.
            Sim.choose("View", "Stereo View", "Eyes Crossed");
            Sim.choose("View", "Stereo View", "On");
        }
        // After stereo is off, the frame holds a single canvas that is no longer half width.
        assertEquals(1, Example.exampleFrame.getComponentCount());
        assertNotEquals(Example.exampleFrame.getWidth() / 2 - 10, Example.exCanvasL.getWidth());
    }
}
