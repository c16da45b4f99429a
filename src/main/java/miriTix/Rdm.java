package miriTix;

public class Rdm {
    static  int numOfRdmNumbers =1000000;
    static  int rdmNumUse = 5;  //gives factor by which this number of random numbers can be used at least
    static double deltaT;
    static int arraySize;
    static double[] uniformRnd;
    static UCircRnd[] unitCircleRnd;
    static int dCtr=0;   //pointer to current number in array
    static int cCtr=0;   //pointer to current number in array
    static int uRdmCt=0;  //count of numbers used since newly loaded
    static int cRdmCt=0;  //count of numbers used since newly loaded

    /**
     * All state is static, so every instance shares and refills the same arrays.
     */
    public Rdm(double deltaT) {
        Rdm.deltaT=deltaT;
        arraySize =numOfRdmNumbers;
        uniformRnd= new double[arraySize];
        unitCircleRnd=new UCircRnd[arraySize];
        mkUniformArray();
        mkUnitCircleArray();
    }

    public static void ckURdmRefresh() {
        // The arrays are refilled only after more than 5,000,000 draws.
        if (uRdmCt > rdmNumUse*numOfRdmNumbers) {
            mkUniformArray();
            uRdmCt=0;
        }
    }

    public static void ckCRdmRefresh() {
        if (cRdmCt > rdmNumUse*numOfRdmNumbers) {
            refreshUnitCircleArray();
            cRdmCt=0;
        }
    }

// private routines
    private static void mkUniformArray() {
       for (int i = 0; i< arraySize; i++){
                uniformRnd[i]=Math.random();
       }

    }

    private static void mkUnitCircleArray() {
       for (int i = 0; i< arraySize; i++){
           unitCircleRnd[i]=new UCircRnd(deltaT);
       }
    }

    private static void refreshUnitCircleArray() {
       for (int i = 0; i< arraySize; i++){
         unitCircleRnd[i].newValue(deltaT);
       }
    }

    //public methods
    public static double uRdm() {
        // The counter is incremented before the read, so indices run 1 to 999,996. The wrap then
        // returns index 0.
        if (dCtr>arraySize-5) {  //give it some padding room
            dCtr=0;
            ckURdmRefresh();
        } else {dCtr++;}
        uRdmCt++;
        return uniformRnd[dCtr];
    }

    public static UCircRnd cRdm() {
        if (cCtr>arraySize-5) {  //give it some padding room
            cCtr=0;
            ckCRdmRefresh();
        } else {cCtr++;}
        cRdmCt++;
        return unitCircleRnd[cCtr];
    }

 private static void talkln(String info){System.out.println(info);}
 private static void talk(String info){System.out.print(info);}
}
