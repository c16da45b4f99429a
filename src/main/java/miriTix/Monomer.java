/*
 * Holds one monomer's position in a Filament plus a small Java 3D subgraph that draws it as a
 * sphere there, and links it to neighbouring monomers through plusMon and minusMon. The
 * constructor builds the graphics at once; slideMonomer moves both coord and the drawn sphere.
 * getGraphics hands out the detachable BranchGroup and rebuilds it after eraseOldGraphics, and
 * dispose unlinks and detaches everything.
 */
package miriTix;

import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

 /*
 ** Render a monomer.
 *
  **/

public class Monomer {
     static final int ATP_COLOR =0;
     static final int ADP_PI_COLOR =1;
     static final int ADP_COLOR =2;

    /**
     * Sphere radius comes from Env.radOfActin, narrowed to float.
     */
    static final float actDim=(float)Env.radOfActin;
    Pt3D coord;
    Pt3D end1, end2;
    Filament parentFil;
    Monomer plusMon, minusMon;
    boolean graphicsMade=false;

    static final Color3f atpC=new Color3f(0F, 0F, 1F);      //blue
    static final Color3f adpPiC=new Color3f(1F, 0F, 0F);  //red
    static final Color3f adpC=new Color3f(1F, 1F, 1F);     //white

    static float shiny=128F;
    /**
     * Each new appearance starts with this one shared blue material.
     */
    static final Material atpMat=new Material(atpC,atpC,atpC,atpC, shiny);

    Appearance curApp;

 //Scene g3d and transforms:
    BranchGroup monG;
    TransformGroup monTG;
    Transform3D monT3D;
    LineArray monLine;
    Sphere  monSphere;

    public Monomer(Pt3D coord, Filament parentFil) {
        // Stores a new Pt3D built from coord, then builds the graphics right away.
        this.coord=new Pt3D(coord);
        this.parentFil=parentFil;
        makeGraphics();
    }

    public void dispose(){
        coord=null;
        end1=null;
        end2=null;
        // Clears the link on both sides, so neighbours no longer point at this monomer.
        if (plusMon!=null) {
            plusMon.minusMon=null;
            plusMon=null;
        }
        if (minusMon!=null) {
            minusMon.plusMon= null;
            minusMon=null;
        }
        monLine=null;
        monSphere=null;
        curApp=null;
        // Detaching a live group relies on the ALLOW_DETACH set in makeGraphics.
        if (monG!=null) monG.detach();
        monG=null;
        monTG=null;
        monT3D=null;  
    }



    public void slideMonomer(double dist, Pt3D uVec) {
        coord.inc(dist,uVec);
        // The translation is rewritten from coord after each move; monTG accepts it while live
        // only because makeGraphics grants transform write.
        monT3D.setTranslation(new Vector3d(coord.x,coord.y,coord.z));
        monTG.setTransform(monT3D);
    }


    public void makeGraphics() {
        curApp=new Appearance();

        curApp.setMaterial(atpMat);
        // Lets the material be replaced after the sphere is live.
        curApp.setCapability(Appearance.ALLOW_MATERIAL_WRITE);

        monLine= new LineArray(2, GeometryArray.COORDINATES); //Declare 2 vertexes
        // Radius actDim, normals generated for lighting, 10 divisions around.
        monSphere=new Sphere(actDim, Sphere.GENERATE_NORMALS, 10, curApp);
        monT3D=new Transform3D();
        monT3D.setTranslation( new Vector3d(coord.x,coord.y,coord.z));



        monTG=new TransformGroup(monT3D);
        // slideMonomer moves it while live
        monTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        monTG.addChild(monSphere);

        monG=new BranchGroup();
        monG.setCapability(BranchGroup.ALLOW_DETACH);
        monG.addChild(monTG);

        // getGraphics checks this flag to decide whether to rebuild.
        graphicsMade=true;
    }

    /**
     * After dispose, monG is null; the resulting NullPointerException is swallowed and graphicsMade
     * stays unchanged.
     */
    public void eraseOldGraphics() {
        try {monG.detach();
             graphicsMade=false;
        }
        catch (java.lang.NullPointerException e) {}
    }

    public BranchGroup getGraphics() {
      // After eraseOldGraphics the flag is false, so a fresh subgraph is built; otherwise the
      // existing group is returned.
      if (!graphicsMade) {
                makeGraphics();
      }
      return monG;
    }
}
