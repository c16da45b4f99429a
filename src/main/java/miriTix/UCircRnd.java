package miriTix;

public class UCircRnd {
  double v1,v2,rsq,facterm;
  
  public UCircRnd(double deltaT) {
    newValue(deltaT);
  }
  
  public void newValue(double deltaT) {
    rsq=0;
    // pick a point uniformly inside the unit circle, excluding the origin
    while ((rsq>=1) | (rsq==0)) {
      v1=2.0*Math.random()-1.0;
      v2=2.0*Math.random()-1.0;
      rsq=v1*v1+v2*v2;
    }
    // rsq lies in (0,1), so the log is negative and facterm positive.
    facterm=-4*deltaT*Math.log(rsq)/rsq;
  }
}
