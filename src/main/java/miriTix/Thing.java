/*
 * Serves as the base type for simulated objects. Every constructed instance registers itself in a
 * shared static array. Subclasses override the empty hooks for stepping, moving and drawing.
 * Objects flagged with removeMe are later compacted out of the array by removeDeadThings, which
 * also detaches their scene graphics. Each instance can build rotation matrices from precomputed
 * angle cosines and sines, and lazily builds a Java 3D BranchGroup that it attaches to a parent
 * group.
 */
package miriTix;

import java.awt.Graphics;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Thing {
  static final double Boltz=1.380662e-23;    // j/kelvin
  static final double tempK=298.15;      // 25 degrees C
  static final double aeta=0.1;
  static double AvogadroNum=6.02214199e23;
  /**
   * The registry holds at most 100000 entries. Indexes 0 to thingCt-1 are live, and an add past
   * the end throws ArrayIndexOutOfBoundsException.
   */
  static Thing[] theThings=new Thing[100000];
  static int thingCt=0;
  /**
   * Copied once when the class loads, so later changes to MiriTix.deltaT are not seen here.
   */
  static double deltaT=MiriTix.deltaT;
  static Cell theCell;
  static final Pt3D xUnitVector=new Pt3D(1,0,0);
  static final Pt3D yUnitVector=new Pt3D(0,1,0);
  static final Pt3D zUnitVector=new Pt3D(0,0,1);
  static final Pt3D zeroVec=new Pt3D(); // zero vector
  
  int myThingNumber;
  boolean removeMe=false;
  Pt3D coord=new Pt3D();
  Pt3D angle=new Pt3D();  
  /**
   * maxPos refers to the same Pt3D object as MiriTix.worldDimension, so a change to either one is
   * seen by both.
   */
  static Pt3D maxPos=MiriTix.worldDimension;
  double[][] transXTox=new double[3][3];
  double[][] transxToX=new double[3][3];
  Matrix3d mxToX=new Matrix3d();
  Matrix3d mXTox=new Matrix3d();
  Pt3D uVec=new Pt3D();
  Pt3D t1Vec=new Pt3D();
  Pt3D t2Vec=new Pt3D();
  Pt3D cosAng=new Pt3D();
  Pt3D sinAng=new Pt3D();
  //scratch variables
  Pt3D v1=new Pt3D();
  Pt3D v2=new Pt3D();
  Pt3D rsq=new Pt3D();
  Pt3D facterm=new Pt3D();
  Pt3D fac1=new Pt3D();
  Pt3D fac2=new Pt3D();
  Pt3D tempPt=new Pt3D();
  double gScale=1.0;
  boolean inGroup=false;
  boolean graphicsMade=false;
  BranchGroup G=new BranchGroup();
  TransformGroup g3d=new TransformGroup();
  Transform3D t3d=new Transform3D();
  Appearance a=new Appearance();
  Material m;
  static final Vector3d farFarAway=new Vector3d(1000,1000,1000);
  static final Point3d farfarAwayPt=new Point3d(1000,1000,1000);
  
  public Thing (Pt3D initCoord) {
    coord.copy(initCoord);
    addThing(this);
  }

  public Thing (Pt3D initCoord,Pt3D initAngle) {
    coord.copy(initCoord);
    angle.copy(initAngle);
    addThing(this);
  }
  
  public void initialize() {}
  public void calculateProperties() {}
  public void moveThing() {}
  public void step() {}
  public void drawYourself(Graphics g,double scale,double[] offset) {}
  public void divide() {}
  
  /**
   * Reads cosAng and sinAng only, so callers must fill them before calling. transXTox receives the
   * rotation built from the three angles, and transxToX and mxToX receive its transpose. mXTox has
   * the same element layout as transXTox. For example, with all angles zero, cos is 1 and sin is
   * 0, and every matrix becomes the identity.
   */
  public void transMat() {
    transXTox[0][0]=cosAng.x*cosAng.y;
    transXTox[0][1]=sinAng.x*cosAng.y;
    transXTox[0][2]=-1*sinAng.y;
    transXTox[1][0]=-sinAng.x*cosAng.z+(cosAng.x*sinAng.y*sinAng.z);
    transXTox[1][1]=(cosAng.x*cosAng.z)+(sinAng.x*sinAng.y*sinAng.z);
    transXTox[1][2]=cosAng.y*sinAng.z;
    transXTox[2][0]=sinAng.x*sinAng.z+(cosAng.x*sinAng.y*cosAng.z);
    transXTox[2][1]=-(cosAng.x*sinAng.z)+(sinAng.x*sinAng.y*cosAng.z);
    transXTox[2][2]=cosAng.y*cosAng.z;
    for (int i=0;i<3;i++) {
      for (int j=0;j<3;j++) {
        double curVal=transXTox[j][i];
        transxToX[i][j]=curVal;  
        mxToX.setElement(i,j,curVal);
        mXTox.setElement(j,i,curVal);
      }
    }
  }

   public void resetCounters () 
   {
   }

  /**
   * Maps u to 2u-1, so 0 maps to -1, 0.5 to 0 and 1 to 1.
   */
  public double getRdmDelta () 
  {
    return Rdm.uRdm()*2.0-1.0;
  }
      
  /**
   * Assigns the next free index as the thing's number. This is how each constructor registers its
   * new object.
   */
  public static void addThing(Thing newThing) {
    newThing.myThingNumber=thingCt;
    theThings[thingCt]=newThing;
    thingCt++;
  }

  /**
   * Moves the last entry into the dead thing's slot and updates that entry's number before
   * shrinking the count. If the dead thing is itself the last entry, it is swapped onto itself and
   * then dropped by the decrement.
   */
  public static void removeThing (Thing deadThing) 
  {
    int swapId=deadThing.myThingNumber;
    // put last thing in list in position of deadThing
    theThings[swapId]=theThings[thingCt-1]; 
    theThings[swapId].myThingNumber=swapId;
    disposeThing(deadThing);
    thingCt--;
  }

  /**
   * After this call, any method that uses the nulled fields throws NullPointerException, so the
   * object must not be stepped or drawn again.
   */
  protected void dispose ()
  {  
    // clear references created by this instance
     coord=null;
     angle=null;
     transXTox=null;
     transxToX=null;
     mxToX=null;
     mXTox=null;
     uVec=null;
     t1Vec=null;
     t2Vec=null;
     cosAng=null;
     sinAng=null;
     v1=null;
     v2=null;
     rsq=null;
     facterm=null;
     fac1=null;
     fac2=null;
     tempPt=null;
     // clear all graphic objects (at least the main object that might have subobjects attached to it)
     G=null;
     g3d=null;
     t3d=null;
     a=null;
     m=null;
  }

   public static void disposeThing (Thing deadThing) 
   {
     deadThing=null;
   } 

 // cycle through theThings, if it has been marked for deletion, 
 // use it to swap out from the bin the thing towards the top of the bin
 public static void removeDeadThings () 
 {
   for (int i=0;(i<thingCt)&&(theThings[i]!=null);i++) {
     if (theThings[i].removeMe) {
         if (theThings[i].graphicsMade) {
           // Detaching requires ALLOW_DETACH, which setGraphicsCapabilities sets on G.
           theThings[i].G.detach();  // remove graphics from cell view
         }
         removeThing (theThings[i]);
         i--; // recheck the thing swapped into this slot
     }
   }
 }

 public static Vector3d getGraphicsLoc (Pt3D coord) 
 {
    Pt3D toBugCoord=Pt3D.Sub(coord,theCell.coord); 
    return new Vector3d(toBugCoord.x,toBugCoord.y,toBugCoord.z);
 }

  /**
   * Java 3D capability bits must be set before a node is live or compiled. Otherwise the later
   * transform writes, child edits, appearance writes and detach calls throw
   * CapabilityNotSetException.
   */
  public void setGraphicsCapabilities() {
    g3d.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    g3d.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    g3d.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
    g3d.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
    g3d.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
    
    
    G.setCapability(BranchGroup.ALLOW_DETACH);
    G.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    G.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
    G.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
  
    a.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
    a.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE); 
    a.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
    a.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
    a.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
  
  }
  
  public void makeGraphics() {
  }
  
  public void  updateGraphics() {
  }  
  
  /**
   * Builds and attaches G to baseBG only while graphicsMade is false. After that it only updates.
   * This method reads graphicsMade but never sets it.
   */
  public void advanceGraphics(BranchGroup baseBG) {
    if (!graphicsMade) {
       makeGraphics();
       updateGraphics();
       baseBG.addChild(G); 
    } else {
      updateGraphics();
    }
  }
  
  /**
   * Returns G without attaching it, building it first if graphicsMade is false. The update runs on
   * every call.
   */
  public Node getGraphicsNode() {
    if (!graphicsMade) {
       makeGraphics();
    }
      updateGraphics();
      return G;
  }
  
  public void detachGraphics() {
     G.detach();
  }
  
  public static void talk(String info) {
    System.out.print(info);
  }
  
  public static void talkln(String info) {
    System.out.println(info);
  }
}
