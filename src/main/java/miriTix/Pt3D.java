package miriTix;

/**
 * A 3-vector of doubles: a point, a direction or a set of three Euler angles.
 */
public class Pt3D {
  double x, y, z;

  public Pt3D() {}

  public Pt3D(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Pt3D(Pt3D p) {
    copy(p);
  }

  public void copy(Pt3D p) {
    x = p.x;
    y = p.y;
    z = p.z;
  }

  // component-wise cosine and sine of three angles
  public void cosine(Pt3D a) {
    x = Math.cos(a.x);
    y = Math.cos(a.y);
    z = Math.cos(a.z);
  }

  public void sine(Pt3D a) {
    x = Math.sin(a.x);
    y = Math.sin(a.y);
    z = Math.sin(a.z);
  }

  /**
   * Body frame to world frame: this = thing.transxToX times v. thing.transMat must have run.
   */
  public void xToX(Thing thing, Pt3D v) {
    double[][] m = thing.transxToX;
    double nx = m[0][0] * v.x + m[0][1] * v.y + m[0][2] * v.z;
    double ny = m[1][0] * v.x + m[1][1] * v.y + m[1][2] * v.z;
    double nz = m[2][0] * v.x + m[2][1] * v.y + m[2][2] * v.z;
    x = nx;
    y = ny;
    z = nz;
  }

  // this = a + s b
  public void add(Pt3D a, double s, Pt3D b) {
    x = a.x + s * b.x;
    y = a.y + s * b.y;
    z = a.z + s * b.z;
  }

  // this += s v
  public void inc(double s, Pt3D v) {
    add(this, s, v);
  }

  public static Pt3D Sub(Pt3D a, Pt3D b) {
    return Add(a, -1.0, b);
  }

  public static Pt3D Add(Pt3D a, double s, Pt3D b) {
    return Add(1.0, a, s, b);
  }

  public static Pt3D Add(double s1, Pt3D a, double s2, Pt3D b) {
    return new Pt3D(s1 * a.x + s2 * b.x, s1 * a.y + s2 * b.y, s1 * a.z + s2 * b.z);
  }

  public static Pt3D Scale(double s, Pt3D a) {
    return Add(s, a, 0.0, a);
  }

  // each component uniform in [0,1)
  public static Pt3D RandomPositive() {
    return new Pt3D(Rdm.uRdm(), Rdm.uRdm(), Rdm.uRdm());
  }

  /**
   * The Euler angles that Thing.transMat turns back into direction u:
   * u = (cos a.x cos a.y, sin a.x cos a.y, -sin a.y), with a.z = 0.
   */
  public static Pt3D EulerAnglesFromUVec(Pt3D u) {
    double theta = Math.atan2(-u.z, Math.sqrt(u.x * u.x + u.y * u.y));
    double phi = Math.atan2(u.y, u.x);
    return new Pt3D(phi, theta, 0.0);
  }
}
