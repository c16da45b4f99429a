package miriTix;

/**
 * Mean and standard deviation of one statistic, as shown in the Run Statistics window.
 */
public class Stat {
    private double mean, stdDev;

    public Stat(double mean, double stdDev) {
        this.mean = mean;
        this.stdDev = stdDev;
    }

    public double getMean() {
        return mean;
    }

    public double getStdDev() {
        return stdDev;
    }
}
