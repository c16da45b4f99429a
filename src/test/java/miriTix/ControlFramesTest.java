/*
 * Checks the Change windows against one MiriTix started once for the class, each test beginning
 * paused. Values are typed into a window's field and committed with postActionEvent, as Enter
 * would; the tests then Redo or run briefly and read Env, Thing.theCell and Filament's static
 * arrays to see the effect. Each test puts back what it changed, since the settings are static and
 * shared by all tests.
 */
package miriTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Change windows, as MiriTix builds them, and the runs that read what they set.
 */
public class ControlFramesTest {

    static MiriTix sim;

    @BeforeClass
    public static void startProgram() throws Exception {
        sim = Sim.start();
    }

    @Before
    public void paused() throws Exception {
        Sim.pause(sim);
    }

    static JTextField field(ParamControlFrame frame, Param p) {
        // The field for p sits at the same index in fields as p does in params, as addParams keeps
        // the two lists paired.
        return frame.fields.get(frame.params.indexOf(p));
    }

    // type into the field and press Enter
    static void enter(ParamControlFrame frame, Param p, String text) {
        JTextField f = field(frame, p);
        f.setText(text);
        f.postActionEvent();
    }

    // after Redo and the entry, no filament grows in the next steps
    static void assertNoGrowthAfterEntering(ParamControlFrame frame, Param p, String text) throws Exception {
        // The displayed text is kept so the finally block can restore the value in force.
        String inForce = field(frame, p).getText();
        // Redo comes before the entry, so the new value acts only on the steps after it, not on
        // the cell and seeds that Redo made.
        Sim.choose("Program", "Redo");
        enter(frame, p, text);
        // A zero delta: the parsed value must be set exactly.
        assertEquals(Double.parseDouble(text), p.getValue(), 0.0);
        try {
            // The filaments are copied before running, so only those present now are compared.
            Filament[] fils = new Filament[Filament.filamentCt];
            double[] before = new double[fils.length];
            for (int i = 0; i < fils.length; i++) {
                fils[i] = Filament.theFilaments[i];
                before[i] = fils[i].length;
            }
            Sim.runFor(sim, 0.3);
            // The 1e-12 allows only rounding; any real growth fails.
            for (int i = 0; i < fils.length; i++) assertTrue(fils[i].length <= before[i] + 1e-12);
        } finally {
            enter(frame, p, inForce);
        }
    }

    @Test
    public void ratesActOnTheNextStep() throws Exception {
        Sim.choose("Change", "Rates");
        RatesControlFrame rates = sim.ratesControl;
        assertTrue(rates.isVisible());
        // valueFormat 0.##### prints 11.6 with no trailing zeros.
        assertEquals("11.6", field(rates, Env.atpPlusOn).getText());
        assertNoGrowthAfterEntering(rates, Env.atpPlusOn, "0");
    }

    @Test
    public void emptyOrUnenteredTextIsRefused() throws Exception {
        RatesControlFrame rates = sim.ratesControl;
        // An empty entry fails Double.parseDouble, so the value stays 3.5 and the field is reset
        // to show it.
        enter(rates, Env.capOn, "");
        assertEquals(3.5, Env.capOn.getValue(), 0.0);
        assertEquals("3.5", field(rates, Env.capOn).getText());
        enter(rates, Env.capOn, "fast");
        assertEquals(3.5, Env.capOn.getValue(), 0.0);

        // Typed without Enter, so Redo must drop this text and show the values in force again.
        field(rates, Env.capOff).setText("7");
        field(sim.concControl, Env.actinConc).setText("7");
        Sim.choose("Program", "Redo");
        // 0.0004 has four decimal places, within the five that valueFormat shows.
        assertEquals("0.0004", field(rates, Env.capOff).getText());
        // 25.0 prints as 25 under 0.#####.
        assertEquals("25", field(sim.concControl, Env.actinConc).getText());
    }

    @Test
    public void concentrationsFillTheCellAtRedoAndShowItsFreeActin() throws Exception {
        Sim.choose("Change", "Concentrations");
        ConcControlFrame conc = sim.concControl;
        assertTrue(conc.isVisible());
        enter(conc, Env.actinConc, "10");
        try {
            Sim.choose("Program", "Redo");
            double atRedo = Thing.theCell.getActinConc();
            // The free actin right after Redo must lie within 0.5 of 10 and below it.
            assertEquals(10.0, atRedo, 0.5);
            assertTrue(atRedo < 10.0);
            assertEquals(conc.concFormat.format(atRedo), conc.actinField.getText());
            Sim.runFor(sim, 0.3);
            conc.setInfoFields();
            // Free actin must have changed during the run, and the refreshed field must show the
            // new value in concFormat.
            assertNotEquals(atRedo, Thing.theCell.getActinConc(), 0.0);
            assertEquals(conc.concFormat.format(Thing.theCell.getActinConc()), conc.actinField.getText());
        } finally {
            enter(conc, Env.actinConc, "25");
        }
    }

    @Test
    public void initialConditionsMakeTheCellAtRedo() throws Exception {
        Sim.choose("Change", "Initial Conditions");
        InitControlFrame init = sim.initControl;
        assertTrue(init.isVisible());
        enter(init, Env.cellX, "0.5");
        enter(init, Env.initSeeds, "3");
        try {
            Sim.choose("Program", "Redo");
            assertEquals(0.5, Thing.theCell.sizeX, 0.0);
            assertEquals(3, Filament.filamentCt);
            // With sizeX 0.5 the first seed's end1 has x = -0.25, which matches rdmBasalPt's x =
            // centre.x - sizeX/2 for a cell centred at x = 0.
            assertEquals(-0.25, Filament.theFilaments[0].end1.x, 1e-9);
        } finally {
            enter(init, Env.cellX, "1");
            enter(init, Env.initSeeds, "8");
        }
    }

    @Test
    public void mechanismsActOnTheNextStep() throws Exception {
        Sim.choose("Change", "Mechanisms/Morphology");
        MechControlFrame mech = sim.mechControl;
        assertTrue(mech.isVisible());
        assertNoGrowthAfterEntering(mech, Env.polyGap, "5");
        boolean capping = Env.surfaceBiasesCapping, branching = Env.branchOnlyAtSurface;
        // doClick fires an item event, and itemStateChanged copies both boxes into Env; clicking
        // each box twice brings the switches back.
        mech.surfaceCapBox.doClick();
        mech.surfaceBranchBox.doClick();
        assertEquals(!capping, Env.surfaceBiasesCapping);
        assertEquals(!branching, Env.branchOnlyAtSurface);
        mech.surfaceCapBox.doClick();
        mech.surfaceBranchBox.doClick();
        assertEquals(capping, Env.surfaceBiasesCapping);
    }
}
