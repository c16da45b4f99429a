/*
 * Holds every setting as a static field that other classes read directly, so a change made
 * anywhere is seen by the next reader. Plain fields are fixed display, control and mechanism
 * values; Param fields are the ones the Change windows edit by name, value and units. The cell
 * size, starting concentrations and seed count are read when Redo makes a cell, while the rate and
 * morphology Params and the two surface switches take effect on the next simulation step.
 */
package miriTix;

import java.awt.Color;
import java.awt.Font;

import javax.vecmath.Color3f;

/**
 * The program's settings, all static. Units: microns, seconds, micromolar, degrees.
 */
public class Env {

    // DISPLAY
    static int canvasWidth = 560;
    static int canvasHeight = 560;
    /**
     * Computed once at class load from canvasHeight; assigning canvasHeight later does not change
     * it.
     */
    static int frameHeight = canvasHeight + 60;
    // scene units per micron: a 1 micron cell fills most of the view
    static double transScale = 6.5;
    static Color universeColor = Color.black;
    /**
     * Also taken once at class load, so it keeps universeColor as it was then.
     */
    static Color3f universeColor3f = new Color3f(universeColor);
    static int graphicsQuality = 0; // 0, 1 or 2: 10, 18 or 24 divisions
    static boolean stereoView = false;
    static boolean eyesCrossed = true;
    static boolean filamentLines = true;
    static boolean filamentCyls = false;
    static boolean eachMonomerASphere = true;
    static boolean eachMonomerADot = false;
    static double radOfActin = 0.003;
    static double radOfCap = 0.006;
    static double radOfARP = 0.007;
    static String leftImagePath = "leftEye";
    static String rightImagePath = "rightEye";
    static int toScreenInterval = 100; // steps
    static int toFileInterval = 1000; // steps

    // CONTROLS
    static Color controlBackColor = Color.black;
    static Color controlForeColor = Color.white;
    static Color controlFlashColor = Color.yellow;
    static Font headFont = new Font("SansSerif", Font.BOLD, 12);
    static Font controlFont = new Font("SansSerif", Font.PLAIN, 11);

    // MECHANISMS
    static boolean surfaceBiasesCapping = true;
    static boolean branchOnlyAtSurface = false;
    /**
     * In units of capDiameter: 2.0 times 0.01 gives 0.02 microns.
     */
    static double capBiasDistance = 2.0; // cap diameters
    static double capDiameter = 0.01;
    /**
     * In units of arpDiameter: 3.0 times 0.015 gives 0.045 microns.
     */
    static double branchZoneFromSurface = 3.0; // Arp2/3 diameters
    static double arpDiameter = 0.015;

    // INITIAL CONDITIONS
    static Param cellX = new Param("Cell size x", 1.0, "microns");
    static Param cellY = new Param("Cell size y", 1.0, "microns");
    static Param cellZ = new Param("Cell size z", 0.2, "microns");
    /**
     * A count stored as a double, since every Param holds a double.
     */
    static Param initSeeds = new Param("Seed filaments", 8, "filaments");

    // RATES
    static Param atpPlusOn = new Param("ATP-actin on, plus end", 11.6, "/uM/s");
    static Param atpPlusOff = new Param("ATP-actin off, plus end", 1.4, "/s");
    static Param adpMinusOff = new Param("ADP-actin off, minus end", 0.27, "/s");
    static Param capOn = new Param("Capping protein on", 3.5, "/uM/s");
    static Param capOff = new Param("Capping protein off", 0.0004, "/s");
    static Param arpSideBranching = new Param("Arp2/3 side branching", 0.3, "/uM/s");
    static Param adpFactinArpOff = new Param("Arp2/3 off, minus end", 0.002, "/s");

    // STARTING CONCENTRATIONS
    static Param actinConc = new Param("G-actin", 25.0, "uM");
    static Param arpConc = new Param("Arp2/3", 1.0, "uM");
    static Param capConc = new Param("Capping protein", 0.1, "uM");

    // MORPHOLOGY
    static Param polyGap = new Param("Polymerisation gap", 0.003, "microns");
    static Param branchMinDist = new Param("Branch spacing", 0.04, "microns");
    static Param branchBarbedZone = new Param("Branch zone", 0.1, "microns");
    static Param branchAng = new Param("Branch angle", 70.0, "degrees");
    static Param branchAngVar = new Param("Branch angle spread", 5.0, "degrees");
}
