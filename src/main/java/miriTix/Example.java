/*
 * Opens an AWT frame that shows a Java 3D scene in one canvas, or in two side-by-side canvases for
 * stereo, and lets the scene be reset and turned. Startup runs initialize, then buildUniverse,
 * then showFrame, from either main or init. initialize must come first because it creates the
 * frame and canvases that buildUniverse and every later sizing call read through static fields.
 * buildUniverse puts the scene under exampleSceneTransform and the viewer under
 * exampleViewTransform, and resetView, rotateView and setViewpoint change only those two
 * transforms. Env supplies the frame size, colors, scale and the stereoView and eyesCrossed flags
 * read by setCanvasForView and sizeAllCanvas3D.
 */
package miriTix;

import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.applet.Applet;
import java.awt.CheckboxMenuItem;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/*  CLASS Example
 *
 *      A simple 3D viewer for the scene, shown in one or two
 *      (stereo) canvases.
 *
 ***/


public class Example extends Applet implements WindowListener,
                                               ActionListener,
                                               ItemListener,
                                               ComponentListener
{
    public static final int     Walk = 0;       // navigation type flag
    public static final int     Examine = 1;    // navigation type flag
 
    /**
     * When true, buildUniverse compiles the scene branch before making it live, so setCompilable
     * only has an effect if called before buildUniverse.
     */
    private boolean             shouldCompile = true;
    protected static  Example               example = null;
    /**
     * The frame and canvases are static so the static sizing methods can reach them; they stay
     * null until initialize runs.
     */
    protected static  Frame                 exampleFrame = null;
    protected static  MenuBar               exampleMenuBar = null;
 
    protected static  CapturingCanvas3D     exCanvasM = null;
    /**
     * The left canvas is drawn by the SimpleUniverse's own view and is always in the frame; the
     * right canvas gets the second View made in buildUniverse and is in the frame only in stereo.
     */
    protected static  CapturingCanvas3D     exCanvasL = null;
    protected static  CapturingCanvas3D     exCanvasR = null;
  
    /**
     * exampleViewTransform moves the viewer and its headlight; exampleSceneTransform holds the
     * scene's rotation and scale and is what the examine behavior and rotateView turn.
     */
    protected static  TransformGroup        exampleViewTransform = null;
    protected static  TransformGroup        exampleSceneTransform = null;
 
    protected boolean           debug = false;
    private boolean             headlightOnOff = true;
    /**
     * Starts as Examine and stays so, since setNavigationType always writes Examine.
     */
    private int                 navigationType = Examine;
    public CheckboxMenuItem   headlightMenuItem = null;
    public DirectionalLight   headlight = null;
    private ExamineViewerBehavior examineBehavior = null;


    /**
     * Same startup order as init; each step uses what the step before it created.
     */
    public static void main(String[] args) {
        Example  ex = new Example();
        ex.initialize(args);
        ex.buildUniverse();
        ex.showFrame();
    }

    // Applet methods

    public void init()  {
        // Two null entries: parseArgs compares with "-d".equals, which is false for null, so debug
        // stays off.
        String[] args = new String[2];
        initialize(args);
        buildUniverse();
        showFrame();
    }

    // Application methods

    protected void initialize(String[] args) {
        example = this;

        parseArgs(args);

        if (debug) System.err.println("Building GUI...");

        exampleFrame = new Frame();
        exampleFrame.setSize(Env.canvasWidth, Env.canvasHeight);
        exampleFrame.setBackground(Env.universeColor);
        exampleFrame.setLayout(new FlowLayout());
        exampleFrame.addWindowListener(this);
        exampleFrame.addComponentListener(this);

        // The right canvas is created and sized here but not added; setCanvasForView adds it only
        // when Env.stereoView is set.
        exCanvasR = new CapturingCanvas3D( SimpleUniverse.getPreferredConfiguration() );
        exCanvasR.setMonoscopicViewPolicy(View.RIGHT_EYE_VIEW);
        exCanvasR.setSize(Env.canvasWidth, Env.canvasHeight);
 
        // left canvas is the default canvas
        exCanvasL = new CapturingCanvas3D( SimpleUniverse.getPreferredConfiguration() );
        exCanvasL.setMonoscopicViewPolicy(View.LEFT_EYE_VIEW);
        exCanvasL.setSize(Env.canvasWidth, Env.canvasHeight);
        exampleFrame.add(exCanvasL);

        // Runs before pack, so the canvases are sized from the frame size set above; it also makes
        // the frame visible.
        setCanvasForView();

        exampleMenuBar = buildMenuBar();
        exampleFrame.setMenuBar(exampleMenuBar);

        exampleFrame.pack();  // resize frame *before* showing for best layout
        exampleFrame.validate();
    }

    /**
     * Hides the frame while the right canvas is added or removed, so the changed layout appears in
     * one step.
     */
    public static void setCanvasForView() {
        exampleFrame.setVisible(false);

        if (!Env.stereoView) {
            exampleFrame.remove(exCanvasR);
            // In mono the left canvas switches to the cyclopean eye, the point midway between both
            // eyes.
            exCanvasL.setMonoscopicViewPolicy(View.CYCLOPEAN_EYE_VIEW);
            sizeAllCanvas3D();
        } else {
            // With crossed eyes the right-eye canvas goes at index 0, left of the left-eye canvas,
            // so each eye looks at the opposite canvas; otherwise index -1 appends it after the
            // left canvas.
            if (Env.eyesCrossed) {
                exCanvasL.setMonoscopicViewPolicy(View.LEFT_EYE_VIEW);
                exampleFrame.add(exCanvasR, 0);
                sizeAllCanvas3D();
            } else {
                exCanvasL.setMonoscopicViewPolicy(View.LEFT_EYE_VIEW);
                exampleFrame.add(exCanvasR, -1);
                sizeAllCanvas3D();
            }
        }

        exampleFrame.setVisible(true);
    }

    /**
     * In stereo each canvas gets half the frame width less 10 pixels: an 800 pixel frame gives 390
     * each, leaving 20 pixels for the layout gaps. Height is the full frame height either way.
     */
    public static void sizeAllCanvas3D() {
        if (Env.stereoView) {
            exCanvasL.setSize(exampleFrame.getWidth() / 2 - 10, exampleFrame.getHeight());
            exCanvasR.setSize(exampleFrame.getWidth() / 2 - 10, exampleFrame.getHeight());
        } else {
            exCanvasL.setSize(exampleFrame.getWidth(), exampleFrame.getHeight());
        }
    }

    /**
     * Only "-d" is recognized, turning on debug output to standard error; every other argument is
     * skipped.
     */
    protected void parseArgs(String[] args) {
        int  i = 0;

        while (i < args.length) {
            if ("-d".equals(args[i])) {
                debug = true;
            }
            i += 1;
        }
    }

    protected void buildUniverse() {
        if (debug) System.err.println("Building scene graph...");

        // Create the SimpleUniverse object:
        //      This constructor creates a ViewingPlatform object and
        //      a Viewer object, and connects them to a Locale.
        //      With the SimpleUniverse(Canvas3D) constructor, a
        //      default ViewingPlatform is created that has 1 TG above
        //      the ViewPlatform leaf, and no behaviors are attached
        //      to that TransformGroup.

        SimpleUniverse  universe = new SimpleUniverse(exCanvasL);
        
        // This view draws exCanvasL; its PhysicalBody is reused below for the right-eye view.
        View theDefaultView = universe.getViewer().getView();

        // second view for the right eye canvas
        View view = new View();

        PhysicalBody myBod = theDefaultView.getPhysicalBody();

        // The eyes sit 0.033 either side of the head center, 0.066 apart; each canvas's eye view
        // policy picks which one it renders from.
        myBod.setLeftEyePosition(new javax.vecmath.Point3d(-0.033, 0.0, 0.0));
        myBod.setRightEyePosition(new javax.vecmath.Point3d(0.033, 0.0, 0.0));

        // The second view gets the same PhysicalBody object and physical environment and attaches
        // to the same ViewPlatform, so both canvases look from one viewpoint and differ only by
        // eye.
        view.setPhysicalBody(myBod);
        view.setPhysicalEnvironment(theDefaultView.getPhysicalEnvironment());

        view.attachViewPlatform(universe.getViewingPlatform().getViewPlatform());
        view.setWindowResizePolicy(View.VIRTUAL_WORLD);
        view.addCanvas3D(exCanvasR);

        ViewingPlatform viewingPlatform = universe.getViewingPlatform();
        exampleViewTransform = viewingPlatform.getViewPlatformTransform();

        // Radius 100000 around the origin serves as both light influence and behavior scheduling
        // bounds, so both cover the scene unless it reaches beyond that radius.
        BoundingSphere allBounds = new BoundingSphere(new Point3d(0,0,0), 100000);

        PlatformGeometry pg = new PlatformGeometry();

        // Set up the headlight:
        //      A DirectionalLight shines along the forward direction
        //      of the ViewingPlatform.  Initial direction is the
        //      same as a view that looks down the -Z axis.

        headlight = new DirectionalLight();
        headlight.setColor(White);
        headlight.setDirection(new Vector3f(0.0f, 0.0f,-1.0f));
        headlight.setInfluencingBounds(allBounds);
        // Needed so setHeadlightEnable can switch the light on and off after it is live.
        headlight.setCapability(DirectionalLight.ALLOW_STATE_WRITE);
        pg.addChild(headlight);
 
        // As platform geometry the light rides on the view platform, so it moves with
        // exampleViewTransform and keeps shining where the viewer looks.
        viewingPlatform.setPlatformGeometry(pg);

        // create the scene root
        BranchGroup sceneRoot = new BranchGroup();

        exampleSceneTransform = new TransformGroup();
        // Read is needed for rotateView's getTransform, write for resetView and rotateView, and
        // children-extend for adding children after the branch is live.
        exampleSceneTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        exampleSceneTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        exampleSceneTransform.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);

        if (debug) System.err.println("  scene...");
        Group scene = buildScene();

        // add the newly built scene
        exampleSceneTransform.addChild(scene);
        sceneRoot.addChild(exampleSceneTransform);
    
        // Implement viewer behavior
        examineBehavior = new ExamineViewerBehavior(exampleSceneTransform, exampleFrame);
        // The behavior only runs while its scheduling bounds intersect the view's activation
        // region; the large sphere keeps that true.
        examineBehavior.setSchedulingBounds(allBounds);
        sceneRoot.addChild(examineBehavior);
        examineBehavior.setEnable(true);

        // Compilation has to happen here, before addBranchGraph makes the branch live.
        if (shouldCompile)
            sceneRoot.compile();

        universe.addBranchGraph(sceneRoot);

        // Called last, because it writes both transforms and sizes the canvases, all set up above.
        resetView();
    }

    /**
     * Whatever this returns ends up under exampleSceneTransform, so it is turned and scaled with
     * the rest of the scene.
     */
    public Group    buildScene() {
        Group   scene = new Group();

        return scene;
    }

    // Properties

    public void setHeadlightEnable(boolean onOff) {
        // The null checks let this run before buildUniverse or without a menu item; then only the
        // flag is kept.
        headlightOnOff = onOff;
        if (headlight != null) headlight.setEnable(headlightOnOff);
        if (headlightMenuItem != null) headlightMenuItem.setState(headlightOnOff);
    }

    public boolean getHeadlightEnable() {
        return headlightOnOff;
    }

    // only the examine navigation is supported
    public void setNavigationType(int nav) {
        // Stores Examine whatever nav is, and re-enables the examine behavior once it exists.
        navigationType = Examine;
        if (examineBehavior != null) {
            examineBehavior.setEnable(true);
        }
    }
 
    public int getNavigationType() {
        return navigationType;
    }

    public void setCompilable(boolean onOff) {
        shouldCompile = onOff;
    }

    public boolean getCompilable() {
        return shouldCompile;
    }

    // View manipulation methods

    public void setViewpoint(Point3f position, Vector3f direction) {
        Transform3D     t = new Transform3D();

        // Sets a pure translation, so the view platform moves to position with no rotation.
        t.set(new Vector3f(position));
        exampleViewTransform.setTransform(t);
    }

    public void resetView() {
        Transform3D     trans = new Transform3D();

        sizeAllCanvas3D();

        // A quarter turn (pi/2) about Z; setScale then applies Env.transScale while keeping that
        // rotation.
        trans.rotZ(Math.PI/2);
        trans.setScale(Env.transScale);
        exampleSceneTransform.setTransform(trans);

        // set(Vector3f) replaces the whole matrix with a pure translation, so the viewer stands at
        // z = 11 on the axis with none of the rotation or scale above.
        trans.set(new Vector3f(0.0f, 0.0f, 11.0f));
        exampleViewTransform.setTransform(trans);
        // Re-enables the examine behavior after the reset.
        setNavigationType(navigationType);
    }
 
    public void rotateView() {
        double rotAng = .01;
        Transform3D rotT3D = new Transform3D();
        rotT3D.rotX(rotAng);
        Transform3D curT3D = new Transform3D();
        exampleSceneTransform.getTransform(curT3D);   //copies the current T into the curT3D
        // Post-multiplying applies the 0.01 radian turn about X in the scene's own rotated and
        // scaled frame; about 628 calls (2 pi / 0.01) make a full turn.
        curT3D.mul(rotT3D);
        exampleSceneTransform.setTransform(curT3D);
    }

    // Convenience methods

    public String   getCurrentDirectory() {
        // Resolves a relative file name against the working directory to learn that directory; no
        // file is created.
        File    dummy = new File("dummy.tmp");
        String  dummyPath = dummy.getAbsolutePath();

        if (dummyPath.endsWith(File.separator + "dummy.tmp")) {
            int     index = dummyPath.lastIndexOf(File.separator + "dummy.tmp");

            if (index >= 0) {
                // The directory text is copied to offset 5 of a buffer of index + 5 chars and cut
                // back out with substring(5). For /a/b/dummy.tmp, index is 4, the buffer holds 9
                // chars with /a/b in the last four, and the result is file:/a/b/.
                int     pathLength = index + 5;
                char[] charPath = new char[pathLength];

                dummyPath.getChars(0, index, charPath, 5);

                String path = new String(charPath, 0, pathLength);

                path = "file:" + path.substring(5, pathLength);

                return path + File.separator;
            }
        }
        // If the path does not end as expected, the absolute path is returned with a separator
        // appended and no file: prefix.
        return dummyPath + File.separator;
    }

    private MenuBar buildMenuBar() {
        MenuBar     menuBar = new MenuBar();

        return menuBar;
    }

    public void showFrame() {
        exampleFrame.setVisible(true);
    }

    /**
     * Ends the whole JVM, also when running as an applet.
     */
    public void quit() {
        System.exit(0);
    }

    // Interface implementation methods

    public void actionPerformed(ActionEvent event) {
        // Only the "Reset view" command does anything; any other command is ignored.
        String  arg = event.getActionCommand();

        if (arg.equals("Reset view")) {
            resetView();
        }
    }

    public void itemStateChanged(ItemEvent event) {
    }

    // WindowListener methods

    public void windowClosing(WindowEvent event) {
        // Closing the window exits the process through quit.
        quit();
    }

    public void windowClosed(WindowEvent event) {}
    public void windowOpened(WindowEvent event) {}
    public void windowIconified(WindowEvent event) {}
    public void windowDeiconified(WindowEvent event) {}
    public void windowActivated(WindowEvent event) {}
    public void windowDeactivated(WindowEvent event) {}

    public void componentHidden(ComponentEvent cE)
    {}

    public void componentMoved(ComponentEvent cE)
    {}

    public void componentResized(ComponentEvent cE)
    {
        // Keeps the canvases split to the frame's current size, and lays them out again.
        sizeAllCanvas3D();
        exampleFrame.validate();
    }

    public void componentShown(ComponentEvent cE)
    {}

    // Color constants
    public static final Color3f     White = new Color3f(1.0f, 1.0f, 1.0f);
    public static final Color3f     Gray = new Color3f(0.7f, 0.7f, 0.7f);
    public static final Color3f     DarkGray = new Color3f(0.2f, 0.2f, 0.2f);
    public static final Color3f     Black = new Color3f(0.0f, 0.0f, 0.0f);
    public static final Color3f     Red = new Color3f(1.0f, 0.0f, 0.0f);
    public static final Color3f     DarkRed = new Color3f(0.3f, 0.0f, 0.0f);
    public static final Color3f     Yellow = new Color3f(1.0f, 1.0f, 0.0f);
    public static final Color3f     DarkYellow = new Color3f(0.3f, 0.3f, 0.0f);
    public static final Color3f     Green = new Color3f(0.0f, 1.0f, 0.0f);
    public static final Color3f     DarkGreen = new Color3f(0.0f, 0.3f, 0.0f);
    public static final Color3f     Cyan = new Color3f(0.0f, 1.0f, 1.0f);
    public static final Color3f     Blue = new Color3f(0.0f, 0.0f, 1.0f);
    public static final Color3f     DarkBlue = new Color3f(0.0f, 0.0f, 0.3f);
    public static final Color3f     Magenta = new Color3f(1.0f, 0.0f, 1.0f);

    // Vector constants
    public static final Vector3f        PosX = new Vector3f( 1.0f,  0.0f,  0.0f);
    public static final Vector3f        NegX = new Vector3f(-1.0f,  0.0f,  0.0f);
    public static final Vector3f        PosY = new Vector3f( 0.0f,  1.0f,  0.0f);
    public static final Vector3f        NegY = new Vector3f( 0.0f, -1.0f,  0.0f);
    public static final Vector3f        PosZ = new Vector3f( 0.0f,  0.0f,  1.0f);
    public static final Vector3f        NegZ = new Vector3f( 0.0f,  0.0f, -1.0f);

    // Position constants
    public static final Point3f     Origin = new Point3f(0.0f, 0.0f, 0.0f);
    /**
     * Points 0.75 along each positive and negative axis.
     */
    public static final Point3f     PlusX = new Point3f( 0.75f,  0.0f,  0.0f);
    public static final Point3f     MinusX = new Point3f(-0.75f,  0.0f,  0.0f);
    public static final Point3f     PlusY = new Point3f( 0.0f,  0.75f,  0.0f);
    public static final Point3f     MinusY = new Point3f( 0.0f, -0.75f,  0.0f);
    public static final Point3f     PlusZ = new Point3f( 0.0f,  0.0f,  0.75f);
    public static final Point3f     MinusZ = new Point3f( 0.0f,  0.0f, -0.75f);
}
