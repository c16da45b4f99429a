package miriTix;

/**
 * The rate constants; a change acts on the next simulation step.
 */
public class RatesControlFrame extends ParamControlFrame
{
   public RatesControlFrame (MiriTix parentSim)
   {
     super(parentSim, "Rates");
     addHead("Rate", "Value", "Units");
     addParams(new Param[] {Env.atpPlusOn, Env.atpPlusOff, Env.adpMinusOff, Env.capOn, Env.capOff,
                            Env.arpSideBranching, Env.adpFactinArpOff});
     fitSize();
   }
}
