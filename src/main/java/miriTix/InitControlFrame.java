package miriTix;

/**
 * The cell size and the number of seed filaments that Redo uses.
 */
public class InitControlFrame extends ParamControlFrame
{
   public InitControlFrame (MiriTix parentSim)
   {
     super(parentSim, "Initial Conditions");
     addHead("Condition", "At Redo", "Units");
     addParams(new Param[] {Env.cellX, Env.cellY, Env.cellZ, Env.initSeeds});
     fitSize();
   }
}
