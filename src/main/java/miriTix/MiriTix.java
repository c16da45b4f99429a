/*
 * Runs the actin simulation and its window. main builds the frame and 3D universe, seeds Rdm with
 * deltaT, creates the Cell and the initial filaments, then enters doLoop. doLoop steps every Thing
 * in turn until simulationTime passes runTime, advances the graphics every toScreenInterval steps
 * and, while writing files, captures JPEG frames every toFileInterval steps. Menu and
 * control-frame callbacks run on other threads and change the static flags paused, paintOn, toFile
 * and viewRotation, which the loop reads on its next pass. Each loop pass, redo, quality change
 * and filament or monomer style change holds safeO, so those rebuilds wait until the current pass
 * ends.
 */
package miriTix;

import infoCCD.Info;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Menu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;

import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.swing.JFileChooser;
import javax.swing.Timer;
import javax.vecmath.Point3d;

/*

	MiriTix.java

	This program allows the user to carry out a computer
	simulation of actin (a major shape-determining
	protein of many cells).

*/

public class MiriTix extends Example
{

    /**
     * Lock taken by each pass of doLoop and by the handlers that rebuild the world or its filament
     * graphics. The loop keeps it even while sleeping for a capture, so a handler may wait for
     * that whole pass.
     */
    private static Object safeO = new Object(); /* to protect while modifying state */

    private Background background = null;
    /**
     * scene is the root group from buildScene. bugState is the live branch that holds every
     * Thing's graphics node; initialBugScene creates it and updateBugScene and redoRun reuse it.
     */
    private static Group scene = null;
    private static BranchGroup bugState = null;

    // dimension of the world
    final static Pt3D worldDimension = new Pt3D(1.0, 1.0, 1.0);
    /**
     * Simulated time added per step; it also seeds Rdm in main. With runTime at 10000, the loop
     * takes about 10000 / 0.0001 = 100,000,000 steps before it exits.
     */
    static double deltaT = 0.0001;
    static double simulationTime = 0.0;
    static double runTime = 10000;
    /**
     * Counts the steps taken since launch; redoRun does not reset it.
     */
    static int counter = 0;

    private static boolean paintOn = true;
	private CheckboxMenuItem paintOnMenuItem = null;
    private static CheckboxMenuItem stereoViewOnMenuItem = null;
    private static CheckboxMenuItem stereoViewCrossMenuItem = null;
    private static CheckboxMenuItem stereoViewDivergeMenuItem = null;
    private static boolean toFile = false;
    private static CheckboxMenuItem writeFileMenuItem = null;

    /**
     * Starts true, so nothing steps until Run is chosen; the Run and Pause check items are built
     * from this value.
     */
    private static boolean paused = true;
    private static CheckboxMenuItem pausedMenuItem; // pause is on, run is off
    private static CheckboxMenuItem runMenuItem;
    private static boolean viewRotation = false; // default: rotation off
    private static CheckboxMenuItem rotateMenuItem = null;
    private static boolean boxShaded = true;
    private static CheckboxMenuItem boxShadedMenuItem = null;
    private static CheckboxMenuItem bugWiredMenuItem = null;
    private static CheckboxMenuItem filLinesMenuItem = null;
    private static CheckboxMenuItem filCylsMenuItem = null;
    private static CheckboxMenuItem monSpheresMenuItem = null;
    private static CheckboxMenuItem monDotsMenuItem = null;

	private CheckboxMenuItem lowQualityMenuItem;
	private CheckboxMenuItem midQualityMenuItem;
	private CheckboxMenuItem highQualityMenuItem;

    public RunControlFrame runControl;
    public RatesControlFrame ratesControl;
    public ConcControlFrame concControl;
    public InitControlFrame initControl;
    public MechControlFrame mechControl;

    /**
     * Both intervals are copied from Env once, when the class loads; doLoop compares its local
     * step counters with them.
     */
    static int toScreenInterval = Env.toScreenInterval; // how often to update
    static int toFileInterval = Env.toFileInterval; // how often to save
    /**
     * Cleared after each step and set once the graphics have been advanced in that step, so the
     * file branch repaints only when the screen branch has not.
     */
    static boolean paintedThisStep;
    static String toFileName;

    // MAKE CONTROL PANELS
    // make a frame to display info about the progress of the run
    // we will wait until the cell dimensions have been set to
    // show the run control frame. 
    public MiriTix(){
        super();
        
        // Created before initialize, which later puts Info.infoMenu on the menu bar.
        new Info(true,true,false); 

        // build these control frames
        runControl = new RunControlFrame(this);
        ratesControl = new RatesControlFrame(this);
        concControl = new ConcControlFrame(this);
        initControl = new InitControlFrame(this);
        mechControl = new MechControlFrame(this);

    }

	// THE SIMULATION LOOP
    public void doLoop(){

        // Started before the loop, so the run and concentration fields refresh every two seconds
        // even while the simulation is paused.
        startUpdateTimer();
        
        int toScreenCounter = 0;
        int toFileCounter = 0;
        
        // Draws the starting state once before any step and before the run control frame is placed
        // and filled.
        updateBugScene(); 
        
        initializeRunControl();
        
        // simulationTime starts at 0 and redoRun sets it back to 0, so a redo gets the full
        // runTime again.
        while(simulationTime <= runTime){

            // The lock is released at the end of each pass, which gives waiting menu handlers a
            // turn between steps.
            synchronized(MiriTix.safeO){
                
                // PAINT TILL UNPAUSED
                if(paused & viewRotation){
                    rotateView();
                    try{Thread.sleep(20);}
                    catch(InterruptedException e){talkln("error sleeping");}
                }
                
                // RUN (NOT PAUSED)
                if(!paused){

                    // TAKE A STEP, ALL THINGS STEP IN TURN
                    for(int i = 0; i < Thing.thingCt; i++){
                        Thing.theThings[i].step();
                    }

                    paintedThisStep = false;

                    counter++;
                    simulationTime += deltaT;
                    toScreenCounter++;
                    toFileCounter++;
                    
                    // UPDATE SCREEN 
                    if(toScreenCounter >= toScreenInterval & paintOn & !toFile){
                        if(viewRotation) rotateView();
                        updateBugScene();
                        paintedThisStep = true;
                        toScreenCounter = 0;
                        try{Thread.sleep(20);}
                        catch(InterruptedException e){talkln("error sleeping");}
                    }

                    // UPDATE FILE
                    if(toFileCounter >= toFileInterval & toFile){

                        // PAINT TO SEE THAT IMAGE TO BE SAVED
                        if(!paintedThisStep){
                            if(viewRotation) rotateView();
                            updateBugScene();
                            paintedThisStep = true;
                            try{Thread.sleep(100);}
                            catch(InterruptedException e){talkln("error sleeping");}
                        }

                        // CAPTURE IMAGE;
                        if(Env.stereoView){
                            captureImage(exCanvasL);
                            captureImage(exCanvasR);
                            try{Thread.sleep(3000);}
                            catch(InterruptedException e){talkln("error sleeping");}
                            waitOnStereoCapture(exCanvasL, exCanvasR);
                        }else{
                            captureImage(exCanvasL);
                            waitOnCapture(exCanvasL);
                        }

                        // Reset only after the capture has finished, so the interval is counted
                        // from the last saved frame.
                        toFileCounter = 0;
                        try{Thread.sleep(20);}
                        catch(InterruptedException e){talkln("error sleeping");}
                    }

                    // Runs after stepping, painting and capture, so Things that died during this
                    // step were still drawn in this pass.
                    Thing.removeDeadThings();
                }else{

                    // IDLE LOOP (PAUSED)
                    try{Thread.sleep(20);}
                    catch(InterruptedException e){talkln("error sleeping");}
                }
            }
        }
        // Reached once simulationTime exceeds runTime; the whole program ends without any further
        // prompt.
        System.exit(0);
    }

	// update run control at time interval
    public void startUpdateTimer(){

    	// The Swing Timer fires on the event thread every 2000 ms and reads the control frames
    	// without taking safeO.
    	int delay = 2000; //milliseconds
    	ActionListener taskPerformer = new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			runControl.setInfoFields();
    			concControl.setInfoFields();
    		}

		};
		new Timer(delay, taskPerformer).start();

	}
    
    private BranchGroup initialBugScene(){
        
        // A new bugState is made on each call; its capabilities let children be added and detached
        // after it is live, which redoRun relies on.
        bugState = new BranchGroup();
        allBranchGroupCapabilities(bugState);

        // tell all the things to make branch graphics group
        // and attach it to the bugState
        for(int i = 0; i < Thing.thingCt; i++){
            bugState.addChild(Thing.theThings[i].getGraphicsNode());
        }

        return bugState;
    }
    
    /**
     * Each Thing brings its own graphics up to date against bugState. The loop passes and the
     * redraw handlers call this while holding safeO.
     */
    private void updateBugScene(){
        
        // advance all the graphics branches
        for(int i = 0; i < Thing.thingCt; i++){
            Thing.theThings[i].advanceGraphics(bugState);
        }
    }

    private void initializeRunControl(){

		// Places the run control at the left edge, 30 pixels below the height given by
		// Env.frameHeight.
		runControl.setLocation(0, Env.frameHeight+30);
		runControl.setCell(Thing.theCell);
		runControl.setInfoFields();
    }

    public void redoRun(){

        // The whole reset happens under the lock, so the loop never steps a world that is half
        // cleared.
        synchronized(MiriTix.safeO){

            Filament.removeAll(); // get rid of the existing filaments

            Thing.removeDeadThings(); // get rid of dead things
            Thing.thingCt = 0; // get rid of the theCell dereference

            // The old cell's branch must be detached (allowed by ALLOW_DETACH) and the new one
            // added, because bugState is already live.
            Thing.theCell.G.detach(); // get rid of cell graphics
            Thing.theCell = new Cell(new Pt3D(0, 0, 0), Env.cellX.getValue(), Env.cellY.getValue(), Env.cellZ.getValue());
            bugState.addChild(Thing.theCell.getGraphicsNode()); // put in new cell graphics

            concControl.lastValueAll();
            Filament.makeInitialFilaments(); // start with initial set

            updateBugScene();
            concControl.refreshAll();
            ratesControl.refreshAll();
            // Time goes back to zero so the new run gets the full runTime; counter keeps counting.
            simulationTime = 0.0;
        }
    }

    /**
     * Only sets the canvas flag and requests a repaint. The image is written later during the
     * canvas's own paint, so callers poll doneWithCapture afterwards.
     */
    public static void captureImage(CapturingCanvas3D theCanvas){
        //TODO: Find way to put thread to sleep to ensure previous capture has completed
        theCanvas.writeJPEG_ = true; // tell the canvas to draw capture
        theCanvas.repaint(); // prod it to paint
    }

    /**
     * Polls every 200 ms with no time limit; in doLoop this blocks while safeO is held until the
     * canvas reports done.
     */
    public static void waitOnCapture(CapturingCanvas3D theCanvas){
        while(!theCanvas.doneWithCapture()){
            try{Thread.sleep(200);}
            catch(InterruptedException e){talkln("error sleeping");}
        }
    }
    
    public static void waitOnStereoCapture(CapturingCanvas3D c1, CapturingCanvas3D c2){
        int i = 0; // number of times checked
        int sleepMillis = 200; // time to sleep between checks
        
        // Wait while either canvas has not finished capturing
        while (!c1.doneWithCapture() | !c2.doneWithCapture()){
            talkln("Waiting for stereo image capture ... " + String.valueOf(i*sleepMillis) + " milliseconds");
            try{Thread.sleep(sleepMillis); } 
            catch(InterruptedException e){talkln("error sleeping");} 
            i++;
        }
    }

    // BUILDSCENE METHOD
    public Group buildScene(){

        // These capabilities let children be added or changed after the scene is live.
        scene = new Group();
        scene.setCapability(Group.ALLOW_CHILDREN_WRITE );
        scene.setCapability(Group.ALLOW_CHILDREN_EXTEND );

        // The background applies within a sphere of radius 1000 around the origin.
        BoundingSphere worldBounds = new BoundingSphere( new Point3d(0,0,0), 1000. ); 

        background = new Background();
        background.setColor( Env.universeColor3f );
        background.setCapability( Background.ALLOW_IMAGE_WRITE );
        background.setApplicationBounds( worldBounds );
        scene.addChild( background );

        // Attaches bugState under the root so the Things' graphics are part of the displayed
        // scene.
        scene.addChild(initialBugScene());

        return scene;
    }

    public static void main (String[] args) {

		// ** BEGIN MIRITIX **
		MiriTix ex = new MiriTix();
        // The window and universe are set up first; the Cell and initial filaments are created
        // after that, but before doLoop's first updateBugScene.
        ex.initialize(args);
        ex.buildUniverse();
        ex.showFrame();

		new Rdm(deltaT); // initialize the random number generator

		// make a Cell
		Thing.theCell = new Cell(new Pt3D(0, 0, 0), Env.cellX.getValue(), Env.cellY.getValue(), Env.cellZ.getValue());

		// construct some initial filaments
		Filament.makeInitialFilaments();

        // RUN LOOP
        ex.doLoop();
    }
    
    // INITIALIZE RESPONSE HANDLING
    public void initialize(String[] args){
        
        super.initialize(args);

        exampleFrame.setTitle("MiriTix - an actin simulation");
        // The menus are built while the bar is off the shown frame: adding them to a shown
        // frame's bar can deadlock with the X11 toolkit thread.
        exampleFrame.setMenuBar(null);

        // PROGRAM MENU
        Menu m = new Menu("Program");        

        // Plain items send their label as the action command to actionPerformed, so renaming an
        // item here requires changing the matching string there.
        m.addActionListener( this ); // all menu items defined for this

        // Run and Pause start as opposites from paused; setRunning and setPaused keep them that
        // way.
        runMenuItem = new CheckboxMenuItem("Run", !paused);
        runMenuItem.addItemListener(this);
        m.add( runMenuItem );

        pausedMenuItem = new CheckboxMenuItem("Pause", paused);
        pausedMenuItem.addItemListener(this);
        m.add( pausedMenuItem );

        // A plain item whose label "Redo" is its action command.
        m.add( "Redo" );
        m.addSeparator();

        writeFileMenuItem = new CheckboxMenuItem("Write Files", toFile);
        writeFileMenuItem.addItemListener(this);
        m.add( writeFileMenuItem );

        exampleMenuBar.add( m );

        // VIEW MENU
        m = new Menu("View");
        m.addActionListener( this );

        m.add("---General---");
        m.add( "Reset View / Resize" );

        paintOnMenuItem = new CheckboxMenuItem("Paint On", paintOn);
        paintOnMenuItem.addItemListener(this);
        m.add( paintOnMenuItem );

        // headlightMenuItem and headlight are inherited fields; the superclass handler is reached
        // for this item because its branch does not return early.
        headlightMenuItem = new CheckboxMenuItem("Headlight on/off", true);
        headlightMenuItem.addItemListener( this );
        m.add(headlightMenuItem);

        rotateMenuItem = new CheckboxMenuItem("Rotate", viewRotation);
        rotateMenuItem.addItemListener( this );
        m.add(rotateMenuItem);
        
        // STEREO VIEW SUBMENU
        Menu stereoView = new Menu("Stereo View");
        
        stereoViewOnMenuItem = new CheckboxMenuItem("On", Env.stereoView);
        stereoViewOnMenuItem.addItemListener( this );
        stereoView.add(stereoViewOnMenuItem);
        stereoView.addSeparator();
        
        // Crossed and Diverge start as opposites, and itemStateChanged keeps them opposite.
        stereoViewCrossMenuItem = new CheckboxMenuItem("Eyes Crossed", Env.eyesCrossed);
        stereoViewCrossMenuItem.addItemListener( this );
        stereoView.add(stereoViewCrossMenuItem);
        
        stereoViewDivergeMenuItem = new CheckboxMenuItem("Eyes Diverge", !Env.eyesCrossed);
        stereoViewDivergeMenuItem.addItemListener( this );
        stereoView.add(stereoViewDivergeMenuItem);
        
        m.add(stereoView);
        
		// QUALITY SUBMENU
		Menu quality3D = new Menu("Quality");

		// The three quality items stand for levels 0, 1 and 2 in Env.graphicsQuality.
		lowQualityMenuItem = new CheckboxMenuItem("GPU?",false);
		lowQualityMenuItem.addItemListener( this );
		quality3D.add(lowQualityMenuItem);

		midQualityMenuItem = new CheckboxMenuItem("GPU\u0020",false);
		midQualityMenuItem.addItemListener( this );
		quality3D.add(midQualityMenuItem);

		highQualityMenuItem = new CheckboxMenuItem("GPU$",false);
		highQualityMenuItem.addItemListener( this );
		quality3D.add(highQualityMenuItem);

		// Called after all three items exist, because it sets the state of each of them.
		setQualitySelection();

		m.add(quality3D);
        
        // BOX SUBMENU
        m.addSeparator();
        
        Menu boxApp = new Menu("Box");

        boxShadedMenuItem = new CheckboxMenuItem("Shaded", boxShaded);
        boxShadedMenuItem.addItemListener( this );
        boxApp.add(boxShadedMenuItem);

        bugWiredMenuItem = new CheckboxMenuItem("Wireframe", !boxShaded);
        bugWiredMenuItem.addItemListener( this );
        boxApp.add(bugWiredMenuItem);

        m.add(boxApp);
        
        // FILAMENTS SUBMENU
        Menu filApp = new Menu("Filaments");

        filLinesMenuItem = new CheckboxMenuItem("Lines", Env.filamentLines);
        filLinesMenuItem.addItemListener( this );
        filApp.add(filLinesMenuItem);

        filCylsMenuItem = new CheckboxMenuItem("Cylinders", Env.filamentCyls);
        filCylsMenuItem.addItemListener( this );
        filApp.add(filCylsMenuItem);

        m.add(filApp);

        // MONOMERS SUBMENU
        Menu monApp = new Menu("Monomers");
        
        monSpheresMenuItem = new CheckboxMenuItem("Spheres", Env.eachMonomerASphere);
        monSpheresMenuItem.addItemListener( this );
        monApp.add(monSpheresMenuItem);

        monDotsMenuItem = new CheckboxMenuItem("Dots", Env.eachMonomerADot);
        monDotsMenuItem.addItemListener( this );
        monApp.add(monDotsMenuItem);

        m.add( monApp );
        exampleMenuBar.add( m );

        // CHANGE MENU
        m = new Menu("Change");
        m.addActionListener( this );
        m.add( "Run Stats" );
        m.add( "Initial Conditions" );
        m.add( "Rates" );
        m.add( "Concentrations" );
        m.add( "Mechanisms/Morphology" );
        exampleMenuBar.add( m );

		// INFO MENU
		exampleMenuBar.add(Info.infoMenu);
		// The bar is put back only after every menu has been added.
		exampleFrame.setMenuBar(exampleMenuBar);
	}

	/**
	 * Nothing happens when the level is unchanged. Otherwise the check marks are updated and the
	 * filament graphics are erased and rebuilt under safeO.
	 */
	public void changeQualitySetting(int quality){

		if(Env.graphicsQuality != quality){
			synchronized(safeO){
				Env.graphicsQuality = quality;
				setQualitySelection();

				Filament.eraseOldGraphics();
				updateBugScene();

			}
		}
	}

	public void setQualitySelection(){
		// A level outside 0 to 2 leaves all three check marks as they were.
		switch(Env.graphicsQuality){
			case 0:
				lowQualityMenuItem.setState(true);
				midQualityMenuItem.setState(false);
				highQualityMenuItem.setState(false);
				break;
			case 1:
				lowQualityMenuItem.setState(false);
				midQualityMenuItem.setState(true);
				highQualityMenuItem.setState(false);						
				break;
			case 2:
				lowQualityMenuItem.setState(false);
				midQualityMenuItem.setState(false);
				highQualityMenuItem.setState(true);			
				break;				
		}
	}
    
    /**
     * The box, filament and monomer branches force the chosen item on and its partner off, so a
     * click cannot leave both off. They then return early and skip super.itemStateChanged; every
     * other branch falls through to it.
     */
    public void itemStateChanged( ItemEvent event ){
        
        Object src = event.getSource();
        
        // CELL SHADING CHOICES
        if(src == boxShadedMenuItem){
            
            // Forced on because clicking an item that is already checked would uncheck it.
            boxShadedMenuItem.setState(true);
            bugWiredMenuItem.setState(false);
            
            Thing.theCell.setFillAppearance();
            return;
            
        }else if(src == bugWiredMenuItem){

            bugWiredMenuItem.setState(true);
            boxShadedMenuItem.setState(false);
            
            Thing.theCell.setWireFrameAppearance();
            return;
            
        }else if(src == filLinesMenuItem){

            filLinesMenuItem.setState(true);
            filCylsMenuItem.setState(false);

            Env.filamentLines = true;
            Env.filamentCyls = false;
            
            // Erase and rebuild happen under the lock so the loop is not advancing the same
            // graphics at the same time.
            synchronized(safeO){
                Filament.eraseOldGraphics();
                updateBugScene();                
            }
            return;

        }else if(src == filCylsMenuItem){

            filCylsMenuItem.setState(true);
            filLinesMenuItem.setState(false);

            Env.filamentCyls = true;
            Env.filamentLines = false;

            synchronized(safeO){
                Filament.eraseOldGraphics();
                updateBugScene();                
            }
            return;

        }else if(src == monSpheresMenuItem){
            
            monSpheresMenuItem.setState(true);
            monDotsMenuItem.setState(false);

            Env.eachMonomerASphere = true;
            Env.eachMonomerADot = false;
            
            synchronized(safeO){
                Filament.eraseOldGraphics();
                updateBugScene();
            }
            return;
            
        }else if(src == monDotsMenuItem){

            monSpheresMenuItem.setState(false);
            monDotsMenuItem.setState(true);

            Env.eachMonomerASphere = false;
            Env.eachMonomerADot = true;

            synchronized(safeO){
                Filament.eraseOldGraphics();
                updateBugScene();
            }
            return;

        }else if(src == paintOnMenuItem){
            // The loop reads the new value at its next screen update.
            paintOn = paintOnMenuItem.getState();
        }else if(src == headlightMenuItem){
            headlight.setEnable( headlightMenuItem.getState() );
        }else if(src == stereoViewOnMenuItem){
            Env.stereoView = stereoViewOnMenuItem.getState();
            setCanvasForView();
        }else if(src == stereoViewCrossMenuItem){
            // The Diverge item is set to the opposite; the canvas is reset only when stereo is on.
            Env.eyesCrossed = stereoViewCrossMenuItem.getState();
            stereoViewDivergeMenuItem.setState(!Env.eyesCrossed);
            if(Env.stereoView) setCanvasForView();            
        }else if(src == stereoViewDivergeMenuItem){
            Env.eyesCrossed = !stereoViewCrossMenuItem.getState();    
            stereoViewCrossMenuItem.setState(Env.eyesCrossed);
            if(Env.stereoView) setCanvasForView();
        }
		else if (src == lowQualityMenuItem){
	changeQualitySetting(0);
		}
		else if (src == midQualityMenuItem){
	changeQualitySetting(1);
		}
		else if (src == highQualityMenuItem){
	changeQualitySetting(2);
        }else if( src == writeFileMenuItem){
                if(writeFileMenuItem.getState()){
                    if(Env.stereoView){
                        prepToStereoPairsFile();
                    }else{
                        prepToFile();
                    }
            } else toFile = false;
        
        }else if(src == pausedMenuItem){
            setPaused();

        }else if(src == runMenuItem){
            setRunning();

        }else if(src == rotateMenuItem){
            viewRotation = rotateMenuItem.getState();
            
        }
        
        // call superclass method
        super.itemStateChanged( event );
    }

    public void actionPerformed(ActionEvent event){
    
        String arg = event.getActionCommand();

		// Each command is tested on its own. Redo pauses first, so the loop stops stepping once
		// redoRun takes and then releases the lock.
		if(arg.equals("Redo")){
            setPaused();
            redoRun();
        }
        if(arg.equals("Reset View / Resize")){
            resetView();
        }
        if(arg.equals("Run Stats")) runControl.setVisible(true);
        if(arg.equals("Rates")) ratesControl.setVisible(true);
        if(arg.equals("Concentrations")) concControl.setVisible(true);
        if(arg.equals("Initial Conditions")) initControl.setVisible(true);
        if(arg.equals("Mechanisms/Morphology")) mechControl.setVisible(true);
    }
    
 	/**
 	 * Only changes the flag and the check marks; the loop starts stepping on its next pass.
 	 */
 	public void setRunning(){

        paused = false;
	    pausedMenuItem.setState(false);
	    runMenuItem.setState(true);
	    runControl.setRunning();
	}

	public void setPaused(){

        paused = true;
	    pausedMenuItem.setState(true);
	    runMenuItem.setState(false);
        runControl.setPaused();
    }

	/**
	 * Needed for groups whose children change after the graph is live, and for branches that are
	 * later detached.
	 */
	public static void allBranchGroupCapabilities(BranchGroup bg){
		bg.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		bg.setCapability(Group.ALLOW_CHILDREN_WRITE);
		bg.setCapability(Group.ALLOW_CHILDREN_READ);
		bg.setCapability(BranchGroup.ALLOW_DETACH);
	}

    private static void talkln(String info){
        System.out.println(info);
    }

    private static void talk(String info){
        System.out.println(info);
    }
    
    /**
     * Setting toFile to true also stops the screen-only updates in doLoop; from then on, painting
     * happens only before each capture.
     */
    public void prepToFile(){
        
        // GET THE DIRECTORY NAME (not a file) TO SAVE TO
        toFileName = null;
        toFileName = getFileToSave("Create directory for image sequence ...", this);
        
        if(toFileName == null){
            toFile = false;
            writeFileMenuItem.setState(false);
        }else{
            File saveLoc = new File(toFileName); 
            saveLoc.mkdir();
            exCanvasL.setCaptureLoc(saveLoc.getAbsolutePath());
            toFile = true;
        }
    }
    
    public void prepToStereoPairsFile(){
        
        // GET THE SUPERDIRECTORY NAME (not a file)
        toFileName = null;
        toFileName = getFileToSave("Create directory for image sequences ...", this);
        
        if(toFileName == null){
            toFile = false;
            writeFileMenuItem.setState(false);
        }else{
            
            // make the left and right subdirectories
            File saveLoc = new File(toFileName); 
            saveLoc.mkdir(); // superdirectory
            
            // For a chosen directory run1, the images go to run1 + File.separator + "leftEye" and
            // run1 + File.separator + "rightEye".
            Env.leftImagePath = toFileName + File.separator + "leftEye";
            Env.rightImagePath = toFileName + File.separator + "rightEye";
            
            File leftI = new File(Env.leftImagePath); 
            File rightI = new File(Env.rightImagePath); 
            leftI.mkdir();
            rightI.mkdir();
            
            // write out the image locations
            exCanvasL.setCaptureLoc(Env.leftImagePath);
            exCanvasR.setCaptureLoc(Env.rightImagePath);
            
            toFile = true;
        }
    }
    
    /**
     * Returns the absolute path of the chosen directory, or null for any result other than
     * approval, and logs the dialog title followed by that path.
     */
    public static String getFileToSave(String dialogTitle, Component parent){
        
        // AN EMPTY FILE
        File file = null;
                
        // USE SWING COMPONENT: JFILECHOOSER 
        String fileName = null;
        JFileChooser saveTo = new JFileChooser(); // initially at the user's default directory
        saveTo.setDialogTitle(dialogTitle);
        // SET FILE CHOOSER TO CHOOSE DIRECTORIES ONLY
        saveTo.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        int fileQuery = saveTo.showSaveDialog(parent);
                
        if(fileQuery  == JFileChooser.APPROVE_OPTION){
            file = saveTo.getSelectedFile();
            fileName = file.getAbsolutePath(); 
            talkln(dialogTitle + fileName);
            
        }else{
            talkln("Save cancelled by user");
            return null;
        }
        
        return fileName;
    }
};
