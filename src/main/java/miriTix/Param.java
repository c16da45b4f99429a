package miriTix;

/**
 * An adjustable model parameter: a value with the name and units that the Change windows show.
 */
public class Param {
    String name;
    String units;
    private double value;

    public Param(String name, double value, String units) {
        this.name = name;
        this.value = value;
        this.units = units;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
