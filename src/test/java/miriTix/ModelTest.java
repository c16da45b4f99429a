/*
 * Tests the model classes directly, without windows. The random source is built once before all
 * tests. Before each test the static counts of things and filaments are set to zero and a new cell
 * is made at the origin. From the asserted clearances, that cell spans ±0.5 in x and y and ±0.1 in
 * z. Tests build Things and Filaments by hand and check orientation frames, random numbers, tip
 * clearance, molecule pools, filament chains and statistics. The last test steps every thing for
 * many steps to see seeds grow to the surface.
 */
package miriTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The simulation's own rules, without the windows: frames, the cell, filaments and statistics.
 */
public class ModelTest {

    /**
     * The tolerance used for every floating-point comparison in this class.
     */
    static final double EPS = 1e-9;

    @BeforeClass
    public static void random() {
        // Built only for its effect on Rdm's static state. The instance is not kept.
        new Rdm(MiriTix.deltaT);
    }

    @Before
    public void newCell() {
        // Setting the counts to zero makes each test's filaments start again at index 0.
        // statisticsOfLengthsAndBranches relies on this when it uses theFilaments[1] and [2].
        Thing.thingCt = 0;
        Filament.filamentCt = 0;
        // The cell's volume, 1 × 1 × 0.2 = 0.2, matches the 0.2e-15 used in
        // poolsGiveConcentrations.
        Thing.theCell = new Cell(new Pt3D(0, 0, 0), 1.0, 1.0, 0.2);
    }

    static void assertPt(double x, double y, double z, Pt3D p) {
        assertEquals(x, p.x, EPS);
        assertEquals(y, p.y, EPS);
        assertEquals(z, p.z, EPS);
    }

    /**
     * Follows the order a thing needs: fill the cosines and sines of its angles, then build its
     * matrix, then set uVec to the image of the x unit vector.
     */
    static Thing oriented(Pt3D angle) {
        Thing t = new Thing(new Pt3D(), angle);
        t.cosAng.cosine(t.angle);
        t.sinAng.sine(t.angle);
        t.transMat();
        t.uVec.xToX(t, Thing.xUnitVector);
        return t;
    }

    @Test
    public void bodyFrameAndEulerInverse() {
        Thing t = oriented(new Pt3D(0.7, -0.4, 1.1));
        // The direction depends only on the first two angles, (cos a·cos b, sin a·cos b, -sin b).
        // The third angle, 1.1, only turns the other body axes.
        assertPt(Math.cos(0.7) * Math.cos(-0.4), Math.sin(0.7) * Math.cos(-0.4), -Math.sin(-0.4), t.uVec);
        Pt3D t1 = new Pt3D(), t2 = new Pt3D();
        t1.xToX(t, Thing.yUnitVector);
        t2.xToX(t, Thing.zUnitVector);
        // The images of the x, y and z unit vectors are perpendicular in pairs.
        assertEquals(0.0, t.uVec.x * t1.x + t.uVec.y * t1.y + t.uVec.z * t1.z, EPS);
        assertEquals(0.0, t1.x * t2.x + t1.y * t2.y + t1.z * t2.z, EPS);

        // a branch direction tilted from uVec turns into angles that transMat turns back into it
        Pt3D dir = Pt3D.Add(Math.cos(1.2), t.uVec, Math.sin(1.2), t2);
        // Tilting uVec by 1.2 rad towards the body z axis gives a unit direction. Turning that
        // direction into angles and back must give the same vector.
        Thing back = oriented(Pt3D.EulerAnglesFromUVec(dir));
        assertPt(dir.x, dir.y, dir.z, back.uVec);
        // Straight down is a pole case, and it must still come back as (0, 0, -1).
        Thing down = oriented(Pt3D.EulerAnglesFromUVec(new Pt3D(0, 0, -1)));
        assertPt(0, 0, -1, down.uVec);
    }

    @Test
    public void circleRandomsAreFilledAndRefreshed() {
        // rsq below 1 puts the point inside the unit circle.
        assertTrue(Rdm.cRdm().rsq < 1);
        // Puts the index at the end of the array and the use count past its limit, so the next
        // call refills the numbers. The count then starts again at 1.
        Rdm.cCtr = Rdm.arraySize;
        Rdm.cRdmCt = Rdm.rdmNumUse * Rdm.numOfRdmNumbers + 1;
        assertTrue(Rdm.cRdm().rsq < 1);
        assertEquals(1, Rdm.cRdmCt);
    }

    @Test
    public void tipClearanceInsideOutsideAndSlanted() {
        Cell c = Thing.theCell;
        Pt3D centre = new Pt3D(0, 0, 0);
        // From the centre, the +x face is 0.5 away and the -z face is 0.1 away.
        assertEquals(0.5, c.getTipClearance(centre, new Pt3D(1, 0, 0)), EPS);
        assertEquals(0.1, c.getTipClearance(centre, new Pt3D(0, 0, -1)), EPS);
        double s = Math.sqrt(0.5);
        // the thin z faces come first along a slant
        assertEquals(0.1 / s, c.getTipClearance(centre, new Pt3D(s, 0, s)), EPS);
        // From x = 0.25 at 45° in the xy plane, the +x face is 0.25 away along x, so the path is
        // 0.25/s, about 0.354.
        assertEquals(0.25 / s, c.getTipClearance(new Pt3D(0.25, 0, 0), new Pt3D(s, s, 0)), EPS);
        // outside, whichever way it points
        assertEquals(-0.2, c.getTipClearance(new Pt3D(0.7, 0, 0), new Pt3D(1, 0, 0)), EPS);
        assertEquals(-0.2, c.getTipClearance(new Pt3D(0.7, 0, 0), new Pt3D(-1, 0, 0)), EPS);
        // A point 0.3 beyond x and 0.4 beyond z gives -0.5, which is √(0.09 + 0.16), the
        // straight-line distance to the box.
        assertEquals(-0.5, c.getTipClearance(new Pt3D(0.8, 0, 0.5), new Pt3D(0, 0, -1)), EPS);
    }

    @Test
    public void poolsGiveConcentrations() {
        Cell c = Thing.theCell;
        // The number of molecules per micromolar in the cell's volume: 1e-6 × Avogadro's number ×
        // 0.2e-15, about 120.4.
        double perMicroMolar = 1e-6 * Thing.AvogadroNum * 0.2e-15;
        // Pools hold whole molecules, so the starting concentration is the rounded count divided
        // by perMicroMolar, not the exact Env value.
        int actin = (int) Math.round(Env.actinConc.getValue() * perMicroMolar);
        assertEquals(actin / perMicroMolar, c.getActinConc(), EPS);
        c.takeActin(actin - 5);
        assertTrue(c.isActin(5));
        assertFalse(c.isActin(6));
        assertEquals(5 / perMicroMolar, c.getActinConc(), EPS);
        c.putActin(10);
        assertEquals(15 / perMicroMolar, c.getActinConc(), EPS);

        int arp = (int) Math.round(Env.arpConc.getValue() * perMicroMolar);
        // Takes every Arp molecule, so the pool is empty and even one more is refused.
        c.takeArp(arp);
        assertFalse(c.isArp(1));
        assertEquals(0.0, c.getArpAConc(), EPS);
        c.putArp(2);
        assertEquals(2 / perMicroMolar, c.getArpAConc(), EPS);

        int cap = (int) Math.round(Env.capConc.getValue() * perMicroMolar);
        c.takeCap(1);
        // At the origin, the cap concentration is the pool count divided by perMicroMolar.
        assertEquals((cap - 1) / perMicroMolar, c.getCapConc(new Pt3D()), EPS);
    }

    @Test
    public void randomPointsOnBasalFaceAndInside() {
        Cell c = Thing.theCell;
        for (int i = 0; i < 1000; i++) {
            // Every basal point lies on the x = -0.5 face. Every interior point has a clearance of
            // at least zero.
            Pt3D b = c.rdmBasalPt();
            assertEquals(-0.5, b.x, EPS);
            assertTrue(Math.abs(b.y) <= 0.5 && Math.abs(b.z) <= 0.1);
            Pt3D in = c.rdmPtInsideCell();
            assertTrue(c.getTipClearance(in, new Pt3D(1, 0, 0)) >= 0);
        }
    }

    @Test
    public void monomerChainReachesEveryMonomer() {
        // The two-point constructor makes a pair of monomers linked both ways.
        Filament seed = new Filament(new Pt3D(), new Pt3D());
        assertSame(seed.minusMon.plusMon, seed.plusMon);
        assertSame(seed.plusMon.minusMon, seed.minusMon);
        Filament f = new Filament(new Pt3D(), new Pt3D(0.3, 0.2, 0), 5 * Filament.halfmono);
        f.addPlusMonomer();
        f.addMinusMonomer();
        int n = 0;
        Monomer last = null;
        // The walk checks each back link. Two monomers were added and the count is 6, so this
        // constructor made 4.
        for (Monomer m = f.minusMon; m != null; m = m.plusMon) {
            assertSame(last, m.minusMon);
            last = m;
            n++;
        }
        assertEquals(6, n);
        assertSame(f.plusMon, last);

        Pt3D before = new Pt3D(f.plusMon.coord);
        // Sliding moves the plus monomer 0.01 along uVec.
        f.slideFilament(0.01);
        assertPt(before.x + 0.01 * f.uVec.x, before.y + 0.01 * f.uVec.y, before.z + 0.01 * f.uVec.z,
                 f.plusMon.coord);
    }

    @Test
    public void statisticsOfLengthsAndBranches() {
        double h = Filament.halfmono;
        // Lengths of 4h, 6h and 8h give a mean of 6h. Their standard deviation comes out as 2h
        // only with the n - 1 divisor: √(8h²/2).
        Filament a = new Filament(new Pt3D(), new Pt3D(), 4 * h);
        new Filament(new Pt3D(), new Pt3D(), 6 * h);
        new Filament(new Pt3D(), new Pt3D(), 8 * h);
        Stat len = Filament.filLengthStatistics();
        assertEquals(6 * h, len.getMean(), EPS);
        assertEquals(2 * h, len.getStdDev(), EPS);

        // The asserted values fit the gaps 0.02 and 0.03 between successive branch points from 0.
        // These give a mean of 0.025 and a variance of 2 × 0.005² / 1 = 0.00005.
        a.addBranch(Filament.theFilaments[1], 0.02);
        a.addBranch(Filament.theFilaments[2], 0.05);
        Stat br = Filament.branchStatistics();
        assertEquals(0.025, br.getMean(), EPS);
        assertEquals(Math.sqrt(0.00005), br.getStdDev(), EPS);
    }

    @Test
    public void seedsGrowToTheSurfaceTakingActin() {
        // Env is shared, so the settings are saved here and restored in finally.
        double capOn = Env.capOn.getValue(), branching = Env.arpSideBranching.getValue();
        // With no capping and no side branching, only the seeds grow and nothing stops their
        // growth.
        Env.capOn.setValue(0);
        Env.arpSideBranching.setValue(0);
        try {
            Cell c = Thing.theCell;
            Filament.makeInitialFilaments();
            // Keeps a separate array of the seeds, taken before stepping begins.
            Filament[] seeds = new Filament[Filament.filamentCt];
            System.arraycopy(Filament.theFilaments, 0, seeds, 0, seeds.length);
            double[] startClearance = new double[seeds.length];
            for (int i = 0; i < seeds.length; i++) startClearance[i] = c.getTipClearance(seeds[i].end2, seeds[i].uVec);
            double actinBefore = c.getActinConc();
            // Runs 20000 steps. In each one every thing steps once, then dead things are removed.
            for (int s = 0; s < 20000; s++) {
                for (int i = 0; i < Thing.thingCt; i++) Thing.theThings[i].step();
                Thing.removeDeadThings();
            }
            int grown = 0;
            for (int i = 0; i < seeds.length; i++) {
                Filament f = seeds[i];
                // seeds that start with their tip outside the cell do not grow
                if (startClearance[i] <= Env.polyGap.getValue()) continue;
                double clearance = c.getTipClearance(f.end2, f.uVec);
                // A grown tip ends inside the cell, within polyGap plus half a monomer of the
                // surface.
                assertTrue("clearance " + clearance, clearance >= 0 && clearance <= Env.polyGap.getValue() + Filament.halfmono);
                grown++;
            }
            // At least one seed grew, and growth used up actin from the pool.
            assertTrue(grown > 0);
            assertTrue(c.getActinConc() < actinBefore);
        } finally {
            Env.capOn.setValue(capOn);
            Env.arpSideBranching.setValue(branching);
        }
    }
}
