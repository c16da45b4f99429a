package miriTix;

import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

/*
 ** The cell: a box of free G-actin, Arp2/3 and capping protein
 ** in which the filaments grow.
 */
public class Cell extends Thing {

  static final Color3f boxColor = new Color3f(0.4f, 0.6f, 1.0f);
  // the box drawn as lines; kept for the cells made by Redo
  static boolean wireFrame = false;

  double sizeX, sizeY, sizeZ;
  // free molecules in the cell
  int actin, arp, cap;
  // molecules per micromolar in this cell's volume
  double perMicroMolar;

  public Cell(Pt3D centre, double x, double y, double z) {
    super(centre);
    sizeX = x;
    sizeY = y;
    sizeZ = z;
    // volume in litres: 1 cubic micron is 1e-15 litres
    perMicroMolar = 1e-6 * AvogadroNum * x * y * z * 1e-15;
    actin = (int) Math.round(Env.actinConc.getValue() * perMicroMolar);
    arp = (int) Math.round(Env.arpConc.getValue() * perMicroMolar);
    cap = (int) Math.round(Env.capConc.getValue() * perMicroMolar);
  }

  public void takeActin(int n) { actin -= n; }
  public void putActin(int n) { actin += n; }
  public void takeArp(int n) { arp -= n; }
  public void putArp(int n) { arp += n; }
  public void takeCap(int n) { cap -= n; }
  public void putCap(int n) { cap += n; }
  public boolean isActin(int n) { return actin >= n; }
  public boolean isArp(int n) { return arp >= n; }

  // free concentrations, micromolar
  public double getActinConc() { return actin / perMicroMolar; }
  public double getArpAConc() { return arp / perMicroMolar; }
  public double getCapConc(Pt3D pt) { return cap / perMicroMolar; }

  /**
   * Distance from pt along the unit vector dir to the box surface. Outside the box it is the
   * negative of pt's distance to the box.
   */
  public double getTipClearance(Pt3D pt, Pt3D dir) {
    double[] p = {pt.x - coord.x, pt.y - coord.y, pt.z - coord.z};
    double[] d = {dir.x, dir.y, dir.z};
    double[] half = {sizeX / 2.0, sizeY / 2.0, sizeZ / 2.0};
    double clearance = Double.MAX_VALUE, outSqrd = 0.0;
    for (int i = 0; i < 3; i++) {
      double out = Math.abs(p[i]) - half[i];
      if (out > 0) outSqrd += out * out;
      if (d[i] != 0) clearance = Math.min(clearance, (Math.copySign(half[i], d[i]) - p[i]) / d[i]);
    }
    return (outSqrd > 0) ? -Math.sqrt(outSqrd) : clearance;
  }

  // a random point on the basal face, x = centre.x - x/2
  public Pt3D rdmBasalPt() {
    Pt3D pt = rdmPtInsideCell();
    pt.x = coord.x - sizeX / 2.0;
    return pt;
  }

  public Pt3D rdmPtInsideCell() {
    return new Pt3D(coord.x + (Rdm.uRdm() - 0.5) * sizeX,
                    coord.y + (Rdm.uRdm() - 0.5) * sizeY,
                    coord.z + (Rdm.uRdm() - 0.5) * sizeZ);
  }

  @Override
  public void makeGraphics() {
    setGraphicsCapabilities();
    m = new Material(boxColor, new Color3f(), boxColor, new Color3f(), 16f);
    m.setCapability(Material.ALLOW_COMPONENT_WRITE);
    a.setMaterial(m);
    // the colour of the unlit wireframe
    a.setColoringAttributes(new ColoringAttributes(boxColor, ColoringAttributes.FASTEST));
    if (wireFrame) setWireFrameAppearance();
    else setFillAppearance();
    // the six faces as quads, so the wireframe shows only the box's edges
    float[] half = {(float) (sizeX / 2.0), (float) (sizeY / 2.0), (float) (sizeZ / 2.0)};
    int[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
    QuadArray box = new QuadArray(24, GeometryArray.COORDINATES | GeometryArray.NORMALS);
    int v = 0;
    for (int axis = 0; axis < 3; axis++) {
      for (int side = -1; side <= 1; side += 2) {
        float[] normal = new float[3];
        normal[axis] = side;
        for (int[] corner : corners) {
          float[] p = new float[3];
          p[axis] = side * half[axis];
          p[(axis + 1) % 3] = corner[0] * half[(axis + 1) % 3];
          p[(axis + 2) % 3] = corner[1] * half[(axis + 2) % 3];
          box.setCoordinate(v, p);
          box.setNormal(v++, normal);
        }
      }
    }
    g3d.addChild(new Shape3D(box, a));
    G.addChild(g3d);
    graphicsMade = true;
  }

  // shaded and see-through, so the filaments inside show
  public void setFillAppearance() {
    wireFrame = false;
    m.setLightingEnable(true);
    a.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0));
    a.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.8f));
  }

  public void setWireFrameAppearance() {
    wireFrame = true;
    m.setLightingEnable(false);
    a.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_LINE, PolygonAttributes.CULL_NONE, 0));
    a.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NONE, 0f));
  }
}
