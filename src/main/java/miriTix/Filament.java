/*
 * Simulates actin filaments as rods running from end1 to end2 along the unit vector uVec, each
 * carrying a doubly linked chain of Monomer objects. Each step() randomly adds or removes
 * half-monomer lengths at either end, caps or uncaps the ends, and may nucleate a side branch.
 * Every change to length or cap state draws actin, Arp or cap units from the shared pool theCell,
 * or returns them to it, so those counts stay balanced only if every take has a matching put. A
 * static array holds the live filaments, kept dense by swap-removal, and the statistics methods
 * scan it. The simulation sets two dirty flags, and updateGraphics redraws only what those flags
 * mark.
 */
package miriTix;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Filament extends Thing {

	// registry of all filaments
	static Filament[] theFilaments = new Filament[100000];
	static int filamentCt = 0;

	static double monosize = 0.0054;

	// number of half-monomer steps in a newly nucleated filament
	static int nucCount = 3;
	/**
	 * With monosize 0.0054, halfmono is 0.0027 and quartmono is 0.00135; length and the end points
	 * move in halfmono steps, and the midpoint coord moves in quartmono steps.
	 */
	static double halfmono = monosize / 2.0;
	static double quartmono = monosize / 4.0;

	// length of a newly nucleated filament
	static double nuclength = halfmono * nucCount;

	static double radius = 0.0035; // used in cylinder representation

	// filament end points
	Pt3D end1 = new Pt3D();
	Pt3D end2 = new Pt3D();

	Monomer plusMon = null;
	Monomer minusMon = null;
	/**
	 * Tip clearances start at a large sentinel, and resetCounters restores it after each step, so
	 * a tip counts as unobstructed until a clearance is computed.
	 */
	double end1TipC = 1.0e6, end2TipC = 1.0e6;

	// flags telling updateGraphics what needs to be redrawn
	boolean updateGraphicsLength = false;
	boolean updateGraphicsCapState = false;

	boolean end1Capped = false;
	boolean end2Capped = false;
	boolean isSideBranch = false;

	/**
	 * One unit of pool actin corresponds to halfmono of length, so length/halfmono, rounded, is
	 * the actin this filament holds.
	 */
	double length;

	// offset of the drawn Arp2/3 cap from end1 of capped filaments
	double end1CapOffset = 0.5 * monosize;
	// side branches are slid along their axis by this offset from end1
	double end1BranchOffset = 1.8 * monosize;

	// a filament can have 0 or more side branches.
	Filament[] branches = new Filament[5];
	/**
	 * Parallel to branches: branchLocs[i] is the distance along uVec from end1 to branch i. Only
	 * the first branchCt entries are valid.
	 */
	double[] branchLocs = new double[5];
	int branchCt = 0;

	// This number locates this filament in the Filaments array
	int myFilamentNber;

	BranchGroup cylBG;
	TransformGroup cylTG;
	TransformGroup end1TG, end2TG;
	TransformGroup capTG, arpTG;
	Transform3D cylT3D, end1T3D, end2T3D, capT3D, arpT3D;

	LineArray theFil;
	Shape3D filShape;

	Cylinder myCyl;
	Sphere end1S, end2S, arpS, capS;

	Appearance aSph, aCap, aArp, aCyl;
	Material capM, arpM, cylM;

	static Color3f ambientC = new Color3f(Color.black);
	static Color3f diffuseC = new Color3f(Color.red);
	static Color3f specularC = new Color3f(Color.white);
	static Color3f emissiveC = new Color3f(Color.blue);
	static Color3f catasphColor = new Color3f(1,1,0);
	static Color3f gotPlasmidColor = new Color3f(0,1,1);
	static Color3f capBoxColor = new Color3f(1,1,1);
	static Color3f arpSphColor = new Color3f(0,1,0);
	static Color3f cylColor = new Color3f(1f,0f,0f);
	static float shiny = 128.0f;

	/**
	 * Takes round(0.0081/0.0027) = 3 actin units from the pool without checking that they are
	 * available. length must be set before initialize, because the end points and the monomer
	 * count are derived from it.
	 */
	public Filament(Pt3D initCoord, Pt3D initAngle) {
		super(initCoord, initAngle);
		length = nuclength;
		theCell.takeActin((int) Math.round(nuclength / halfmono));
		addFilament(this);
		initialize();
	}

	public Filament(Pt3D initCoord, Pt3D initAngle, double length) {
		super(initCoord, initAngle);
		this.length = length;
		// For example, the side-branch length monosize takes round(0.0054/0.0027) = 2 actin units.
		theCell.takeActin((int) Math.round(length / halfmono));
		addFilament(this);
		initialize();
	}

    @Override
    protected void dispose() {
		super.dispose();

		end1 = null;
		end2 = null;

		branches = null;

		cylBG = null;
		cylTG = null;
		end1TG = null;
		end2TG = null;
		capTG = null;
		arpTG = null;

		cylT3D = null;
		end1T3D = null;
		end2T3D = null;
		capT3D = null;
		arpT3D = null;

		theFil = null;
		filShape = null;

		myCyl = null;
		end1S = null;
		end2S = null;
		arpS = null;
		capS = null;

		aSph = null;
		aCap = null;
		aArp = null;
		aCyl = null;

		capM = null;
		arpM = null;
		cylM = null;

		// The next link is read before dispose is called, so the walk never follows links of a
		// disposed monomer.
		Monomer curMon = minusMon, tempMon;
		while (curMon != null) {
			tempMon = curMon.plusMon;
			curMon.dispose();
			curMon = tempMon;
		}
	}

    @Override
    public void initialize() {
		// set uVec to the direction defined by angle (phi, theta, psi)
		cosAng.cosine(angle);
		sinAng.sine(angle);
		transMat(); // result captured in class variable: mxToX
		uVec.xToX(this, xUnitVector);
		// set theta vec and phi vec using uVec
		t1Vec.xToX(this, yUnitVector);
		t2Vec.xToX(this, zUnitVector);

		// The ends lie symmetrically about coord. For nuclength 0.0081, end1 is 0.00405 behind
		// coord along uVec and end2 is 0.00405 ahead of it.
		end1.add(coord,-length / 2.0, uVec);
		end2.add(coord, length / 2.0, uVec);

		makeInitMonomers();
	}

    public void slideFilament(double slideDist) {
		// Translates the whole filament along its own axis, including every monomer; length and
		// actin counts do not change.
		coord.inc(slideDist, uVec);
		end1.inc(slideDist, uVec);
		end2.inc(slideDist, uVec);
		Monomer curMon = minusMon;
		while (curMon != null) {
			curMon.slideMonomer(slideDist, uVec);
			curMon = curMon.plusMon;
		}
	}	

    public void addPlusMonomer() {
		// Requires a non-empty chain, because plusMon is dereferenced. The new monomer is placed
		// at the current end2, and end2BiochemSim advances end2 only afterwards.
		Monomer newMon = addMonomer(end2);
		newMon.minusMon = plusMon;
		plusMon.plusMon = newMon;
		plusMon = newMon;
	}

    public void addMinusMonomer() {
		Monomer newMon = addMonomer(end1);
		newMon.plusMon = minusMon;
		minusMon.minusMon = newMon;
		minusMon = newMon;
	}

    public Monomer addMonomer(Pt3D pos) {
		// Linking is left to the caller; the sphere is added to the scene only when per-monomer
		// spheres are enabled.
		Monomer newMon = new Monomer(pos, this);
		if (Env.eachMonomerASphere) {
			G.addChild(newMon.getGraphics());
		}
		return newMon;
	}

    public void removePlusMonomer() {
		Monomer rmMon = plusMon;
		// The end pointer moves to the neighbour only if one exists; with a single monomer it
		// stays on the disposed one.
		if (plusMon.minusMon != null) {
			plusMon = plusMon.minusMon;
		}
		removeMonomer(rmMon);
	}

    public void removeMinusMonomer() {
		Monomer rmMon = minusMon;
		if (minusMon.plusMon != null) {
			minusMon = minusMon.plusMon;
		}
		removeMonomer(rmMon);
	}

    public void removeMonomer(Monomer rmMon) {
		rmMon.dispose();
		rmMon = null;
	}

    @Override
    public void step() {
		// resetCounters runs last, so the clearance sentinels are restored for the next step.
		// removeMe, which end1BiochemSim can set, makes the later calls in this step return
		// without acting.
		end1BiochemSim();
		end2BiochemSim();
		sideBranchSim();
		resetCounters();
	}

    public void end1BiochemSim() {
		if (!removeMe) {
			if (end1Capped) {
				// Side branches are never uncapped here; once detachSideBranches clears their
				// flag, they uncap at rate adpFactinArpOff.
				if (!isSideBranch && (Rdm.uRdm() < Env.adpFactinArpOff.getValue() * deltaT)) {
					// Arp2/3 ADP dissociates from end1
					capEnd1(false);
				}
			} 
			else {
				if (end1TipC > halfmono) {
					// The on-rate is 0, so onProb in addMonomerSim is 0 for this end.
					boolean monomerAdded = addMonomerSim(0);
					if (monomerAdded) {
						addMinusMonomer();
						// Growth at end1 extends backwards: end1 moves back halfmono and coord
						// moves back quartmono to stay the midpoint. Each branch location gains
						// halfmono, so the branches stay at the same point in space, e.g. 0.01
						// becomes 0.0127.
						coord.inc(-quartmono, uVec);
						end1.inc(-halfmono, uVec);
						adjustSideBranchLocs(halfmono);
					}
				}
				boolean monomerRemoved = removeMonomerSim(Env.adpMinusOff.getValue());
				if (monomerRemoved) {
					removeMinusMonomer();
					coord.inc(quartmono, uVec);
					end1.inc(halfmono, uVec);
					// A negative shift can push a branch to a location of 0 or less, and
					// adjustSideBranchLocs then detaches it.
					adjustSideBranchLocs(-halfmono);
				}
				// A fresh 3-step filament that loses one half-step has length 0.0054, which is
				// below 0.0081, so it is removed and its actin, caps and branches are returned.
				if (length < nuclength) {
					cleanupAndRemove(this);
				}
			}
		}
	}

    public void end2BiochemSim() {
		if (!removeMe) {
			if (end2Capped) {
				if (Rdm.uRdm() < Env.capOff.getValue() * deltaT) {
					capEnd2(false);
				}
			} 
			else {
				// This is the only place in the shown code that replaces the end2 sentinel before
				// growth is tested; the polyGap clearance is needed before a monomer can be added.
				end2TipC = theCell.getTipClearance(end2, uVec);
				if (end2TipC > Env.polyGap.getValue()) {
					boolean monomerAdded = addMonomerSim(Env.atpPlusOn.getValue());
					if (monomerAdded) {
						addPlusMonomer();
						coord.inc(quartmono, uVec);
						end2.inc(halfmono, uVec);
					}
				}
				// Shrinking at end2 is allowed only above one monosize, so an end2 loss never
				// brings length below 0.0054 through this path.
				if (length > monosize) {
					boolean monomerRemoved = removeMonomerSim(Env.atpPlusOff.getValue());
					if (monomerRemoved) {
						removePlusMonomer();
						coord.inc(-quartmono, uVec);
						end2.inc(-halfmono, uVec);
					}	
				}
				double capProbMod = 1.0;
				// When surface-biased capping is on, capping is disabled within
				// capBiasDistance·capDiameter of the surface. Elsewhere the probability is capOn ×
				// local cap concentration × deltaT.
				if (Env.surfaceBiasesCapping && (end2TipC < Env.capBiasDistance * Env.capDiameter)) {
					capProbMod = 0.0;  // turn off capping near surface
				}
				if (Rdm.uRdm() < capProbMod * Env.capOn.getValue() * theCell.getCapConc(end2) * deltaT) {
					capEnd2(true);
				}
			}
		}
	}

    public void capEnd1(boolean onORoff) {
		// Each call moves one Arp unit, so calling twice with the same value counts it twice;
		// capEnd1(true) twice takes 2 units for a single cap. Callers pass the opposite of the
		// current state.
		end1Capped = onORoff;
		if (end1Capped) {
			theCell.takeArp(1);
		}
		else {
			theCell.putArp(1);
		}
		updateGraphicsCapState = true;
	}

    public void capEnd2(boolean onORoff) {
		// Same pairing rule as capEnd1, applied to the cap pool and end2.
		end2Capped = onORoff;
		if (end2Capped) {
			theCell.takeCap(1);
		}
		else {
			theCell.putCap(1);
		}
		updateGraphicsCapState = true;
	}

    public void setSideBranch(boolean isORnot) {
		isSideBranch = isORnot;
	}

    public boolean tooCloseBranch(double branchLoc) {
		// Example: with minDist 0.02 and an existing branch at 0.05, a candidate at 0.06 gives
		// |0.01| < 0.02 and is rejected. A filament shorter than minDist rejects every candidate.
		double minDist = Env.branchMinDist.getValue();
		if (length < minDist) return true;

		for (int i = 0 ; i < branchCt ; i++) {
			if (Math.abs(branchLoc - branchLocs[i]) < minDist) return true;
		}
		return false;
	}

    public void addBranch(Filament sideBranch, double branchLoc) {
		int i;
		// When full, both arrays grow to branchCt+5 with the entries copied in order, e.g. 5 → 10.
		if (branchCt >= branches.length) {
			Filament[] tempBranchArray = branches;
			double[] tempBranchLocArray = branchLocs;

			branches = new Filament[branchCt + 5];
			branchLocs = new double[branchCt + 5];
			for (i = 0 ; i < branchCt ; i++) {
				branches[i] = tempBranchArray[i];
				branchLocs[i] = tempBranchLocArray[i];
			}
			tempBranchArray = null;
			tempBranchLocArray = null;
		}
		branches[branchCt] = sideBranch;
		branchLocs[branchCt] = branchLoc;
		branchCt += 1;
	}

    public void sideBranchSim() {
		if (removeMe) return;
		// Recomputed here because the value may have changed since end2BiochemSim computed it in
		// this step.
		end2TipC = theCell.getTipClearance(end2, uVec);
		double branchProbMod = 1.0;
		if (Env.branchOnlyAtSurface) {
			if (end2TipC < Env.branchZoneFromSurface * Env.arpDiameter) {
				branchProbMod = 1.0;
			} 
			else {
				branchProbMod = 0.0;
			}
		}
		// The branch probability is modifier × arpSideBranching × the cell's Arp concentration ×
		// deltaT; the modifier is 0 away from the surface when branchOnlyAtSurface is set.
		double branchProb = branchProbMod * Env.arpSideBranching.getValue() * theCell.getArpAConc() * deltaT;
		if (Rdm.uRdm() < branchProb) {
			double branchLoc; 
			// On a short filament the location is spread over its whole length. Otherwise it is
			// drawn from the last branchBarbedZone before end2, e.g. length 0.1 and zone 0.03 give
			// a location near 0.07–0.1.
			if (length < Env.branchBarbedZone.getValue()) {
				branchLoc = Rdm.uRdm() * length;
			}
			else {
				branchLoc = length + (Rdm.uRdm() - 1.0) * Env.branchBarbedZone.getValue();
			}
			if (!tooCloseBranch(branchLoc)) {
				Pt3D branchPt = Pt3D.Add(end1, branchLoc, uVec);
				Pt3D branchAng = makeBranchAng(uVec, t1Vec, t2Vec);
				// The constructor registers the branch as an independent filament that steps on
				// its own. The branch is slid 1.8·monosize = 0.00972 forward along its own axis,
				// and capping its end1 takes one Arp unit from the pool.
				Filament sideBranch = new Filament(branchPt, branchAng, monosize);
				sideBranch.slideFilament(end1BranchOffset);
				sideBranch.capEnd1(true);
				sideBranch.setSideBranch(true);
				addBranch(sideBranch, branchLoc);
			}
		}
	}

    public static Pt3D makeBranchAng(Pt3D uVec1, Pt3D t1Vec, Pt3D t2Vec) {
		// make initial xUnitVec according to branching angle parameters
		double bAngVar = (2.0 * Rdm.uRdm() - 1.0) * (Env.branchAngVar.getValue() * (Math.PI / 180.0));
		double bAng = Env.branchAng.getValue() * (Math.PI / 180.0) + bAngVar; // "random" angle from branch axis
		double tAng = Rdm.uRdm() * 2.0 * Math.PI;
		// create a random vector in the plane of t1Vec/t2Vec
		Pt3D baseVec = Pt3D.Add(Math.cos(tAng), t1Vec, Math.sin(tAng), t2Vec);
		// tilt uVec1 towards this vector by the branch angle
		Pt3D uVec2 = Pt3D.Add(Math.cos(bAng), uVec1, Math.sin(bAng), baseVec);

		// convert this uVec to 3 euler angles
		Pt3D branchAngles = Pt3D.EulerAnglesFromUVec(uVec2);

		return branchAngles;
	}

    public void adjustSideBranchLocs(double delta) {
		// Shifts every branch by the same amount, then drops branches whose location has left the
		// interval (0, length].
		for (int i = 0 ; i < branchCt ; i++) {
			branchLocs[i] += delta;
		}
		detachSideBranches();
	}

    public void detachSideBranches() {
		for (int i = 0 ; i < branchCt && branches[i] != null; i++) {
			// Removal copies the last entry into slot i and shrinks the count, so entry order
			// changes. i-- makes the loop test the moved entry. A detached branch keeps its Arp
			// cap but loses the side-branch flag.
			if (branchLocs[i] <= 0.0 | branchLocs[i] > length) {
				branches[i].setSideBranch(false);
				branches[i] = branches[branchCt - 1];
				branchLocs[i] = branchLocs[branchCt - 1];

				branches[branchCt - 1] = null;
				branchLocs[branchCt - 1] = 0.0;
				branchCt -= 1;
				i--; // recheck the branch swapped into this slot
			}
		}
	}

    public void releaseAllSideBranches() {
		// Each released filament stays registered and keeps any Arp cap, but from then on
		// end1BiochemSim may uncap it.
		for (int i = 0 ; i < branchCt ; i++) {
			branches[i].setSideBranch(false);	// recall that sidebranches can be side branches and branches
			branches[i] = null;
			branchLocs[i] = 0.0;
		}
		branchCt = 0;
	}

    @Override
    public void resetCounters() {
		super.resetCounters();
		// end1TipC is reset here along with end2TipC.
		end1TipC = 1.0e6;
		end2TipC = 1.0e6;
	}

    public boolean addMonomerSim(double onRate) {
		// Success needs both the random draw and at least one unit of pool actin; on success one
		// unit moves into the filament and length grows by halfmono.
		double onProb = onRate * theCell.getActinConc() * deltaT;
		if (Rdm.uRdm() < onProb & theCell.isActin(1)) {
			length += halfmono;
			theCell.takeActin(1);
			updateGraphicsLength = true;
			return true;
		}
		return false;
	}

    public boolean removeMonomerSim(double offRate) {
		// No minimum-length check is made here: end2BiochemSim checks before calling, and
		// end1BiochemSim checks afterwards.
		if (Rdm.uRdm() < offRate * deltaT) {
			length += -halfmono;
			theCell.putActin(1);
			updateGraphicsLength = true;
			return true;
		}
		return false;		
	}

    public static void cleanupAndRemove(Filament cleanF) {
		// Resources go back first, then the registry entry is swap-removed and removeMe is set.
		cleanup(cleanF);
		removeFilament(cleanF);
	}

    public static void cleanup(Filament cleanF) {
		// Returns the actin equivalent of length, e.g. 0.0054 → 2 units, plus one Arp unit and one
		// cap unit for each capped end. Monomers and the scene graph are left untouched.
		int lInt = (int) Math.round(cleanF.length / halfmono);
		theCell.putActin(lInt);
		if (cleanF.end1Capped) {
			theCell.putArp(1);
		}
		if (cleanF.end2Capped) {
			theCell.putCap(1);
		}
		cleanF.releaseAllSideBranches();
	}

    public static void removeAll() {
		int i;
		// The first pass returns every filament's resources and detaches its graphics; the second
		// pass flags each filament and empties its slot.
		for (i = 0; i < filamentCt ; i++) {
			cleanup(theFilaments[i]);
			theFilaments[i].G.detach();
		}
		for (i = 0; i < filamentCt ; i++) {
			theFilaments[i].removeMe = true;
			theFilaments[i] = null;
		}
		filamentCt = 0;
	}

    public static Stat branchStatistics() {
		// Measures gaps between consecutive recorded branch locations, starting from end1, in
		// insertion order. Locations 0.02 and 0.05 give gaps 0.02 and 0.03, a mean of 0.025, and a
		// sample deviation of √((0.0013 − 0.0025/2)/1) ≈ 0.0071. With no branches, the mean is
		// 0/0, which is NaN.
		double branchDistSum = 0.0, branchDistSqrdSum = 0;
		int branchNum = 0;
		for (int i = 0 ; i < filamentCt ; i++) {
			double curDist, curLoc = 0.0;
			Filament curFil = theFilaments[i];
			for (int j = 0 ; j < curFil.branchCt ; j++) {
				curDist = curFil.branchLocs[j] - curLoc;
				branchDistSum += curDist;
				branchDistSqrdSum +=  curDist * curDist;
				branchNum += 1;
				curLoc = curFil.branchLocs[j];
			}
		}
		double branchMean = branchDistSum / branchNum;
		double branchStdDev = Math.sqrt((branchDistSqrdSum - branchDistSum * branchDistSum / 
			branchNum)/(branchNum - 1.0));
		Stat branchStat = new Stat (branchMean, branchStdDev);
		return branchStat;
	}

    public static Stat filLengthStatistics() {
		// Uses the same sum and sum-of-squares formula for the sample standard deviation, with n −
		// 1 in the divisor.
		double filLengthSum = 0.0, filLengthSqrdSum = 0;
		int filNum = 0;
		for (int i = 0 ; i < filamentCt ; i++) {
			double curLength = theFilaments[i].length;
			filLengthSum += curLength;
			filLengthSqrdSum +=  curLength * curLength;
			filNum += 1;
		}
		double lengthMean = filLengthSum / filNum;
		double lengthStdDev = Math.sqrt((filLengthSqrdSum - filLengthSum * filLengthSum / 
			filNum)/(filNum - 1.0));
		Stat filStat = new Stat (lengthMean, lengthStdDev);
		return filStat;
	}

    public static Stat filAnglePlusStatistics() {
		double filAngSum = 0.0, filAngSqrdSum = 0;
		int filNum = 0;
		for (int i = 0 ; i < filamentCt ; i++) {
			// The angle is that between uVec and the +x axis, e.g. x = 0.5 gives 60°. Only
			// filaments with x > 0, that is under 90°, are included, and acos assumes uVec has
			// unit length.
			if (theFilaments[i].uVec.x > 0) {
				double curAng = (180.0 / Math.PI) * Math.acos(theFilaments[i].uVec.x);
				filAngSum += curAng;
				filAngSqrdSum +=  curAng * curAng;
				filNum += 1;
			}
		}
		double angMean = filAngSum / filNum;
		double angStdDev = Math.sqrt((filAngSqrdSum - filAngSum * filAngSum / 
			filNum)/(filNum - 1.0));
		Stat filStat = new Stat (angMean, angStdDev);
		return filStat;
	}

    public static Stat filAngleMinusStatistics() {
		double filAngSum = 0.0, filAngSqrdSum = 0;
		int filNum = 0;
		for (int i = 0 ; i < filamentCt ; i++) {
			// Includes angles above 90°; filaments with uVec.x exactly 0 are counted in neither
			// statistic.
			if (theFilaments[i].uVec.x < 0) {
				double curAng = (180.0 / Math.PI) * Math.acos(theFilaments[i].uVec.x);
				filAngSum += curAng;
				filAngSqrdSum +=  curAng * curAng;
				filNum += 1;
			}
		}
		double angMean = filAngSum / filNum;
		double angStdDev = Math.sqrt((filAngSqrdSum - filAngSum * filAngSum / 
			filNum)/(filNum - 1.0));
		Stat filStat = new Stat (angMean, angStdDev);
		return filStat;
	}

    public static void makeInitialFilaments() {
		// make the configured number of basal seed filaments
		int initNuc = (int) Env.initSeeds.getValue();
		for (int i = 0 ; i < initNuc ; i++) {
			makeRandomBasalFilament();
		}
	}

	public static void makeRandomBasalFilament() {
		// this method for when pointed-end of filaments are only at the basal surface
		if (theCell.isActin(nucCount)) {
			Pt3D randomLoc = theCell.rdmBasalPt();
			Pt3D orient = new Pt3D(Rdm.uRdm() * Math.PI / 2.0, 2.0 * Math.PI * Rdm.uRdm(), 0.0);  // euler angles
			Filament newFil = new Filament(randomLoc, orient);
			// end1 starts length/2 behind coord, so sliding by nuclength/2 (0.00405) puts end1
			// exactly on the basal point.
			newFil.slideFilament(nuclength / 2.0);
			if (theCell.isArp(1)) {
				newFil.capEnd1(true); // note that this takes arp
			}
			else {
				talkln("Cannot cap pointed-end of basal filament..  insufficient Arp2/3");
			}
		}
		else {
			talkln("Could not make basal filament.. insufficient actin");
		}
	}

	public static void makeRandomFilament() {
		// this method for when pointed-end of filaments can occur anywhere in starting cytoplasm
		Pt3D randomLoc = theCell.rdmPtInsideCell();
		Pt3D randomOrient = Pt3D.Scale(2.0 * Math.PI, Pt3D.RandomPositive());
		new Filament(randomLoc, randomOrient);
	}

	public static void makeRandomFilament(double length) {
		// The check uses the same rounding as the constructor's take, e.g. length 0.027 needs 10
		// units.
		int lInt = (int) Math.round(length / halfmono);
		if (theCell.isActin(lInt)) {
			Pt3D randomLoc = theCell.rdmPtInsideCell();
			Pt3D randomOrient = Pt3D.Scale(2.0 * Math.PI, Pt3D.RandomPositive());
			new Filament(randomLoc, randomOrient, length);
		}
	}

	public static void addFilament(Filament newFilament) {
		// Appends at filamentCt and records the slot so removeFilament can find it in constant
		// time.
		theFilaments[filamentCt] = newFilament;
		newFilament.myFilamentNber = filamentCt;
		filamentCt += 1;
	}

	public static void removeFilament(Filament byeFilament) {
		int swapId = byeFilament.myFilamentNber;
		// The last filament fills the freed slot and its stored index is updated. If byeFilament
		// is itself last, it is copied onto itself.
		theFilaments[swapId] = theFilaments[filamentCt - 1];
		theFilaments[swapId].myFilamentNber = swapId;
		filamentCt -= 1;
		byeFilament.removeMe = true;
	}

    public void gotPlasmidAppearance(int endWithPlasmid) {
		// Builds the graphics first if needed, because filShape and the appearance a must exist
		// before recolouring.
		if (!graphicsMade)  makeGraphics();

		ColoringAttributes cA = new ColoringAttributes(gotPlasmidColor, ColoringAttributes.NICEST);
		a.setColoringAttributes(cA);
		filShape.setAppearance(a);
	}

	private void makeNewCyl(){
		int cylXTess = 10, cylYTess = 10;
		int transMode = TransparencyAttributes.NONE;

		// A graphicsQuality outside 0–2 keeps the default tessellation of 10.
		switch (Env.graphicsQuality) {
		case 0: cylXTess = 10; cylYTess = 10; break;
		case 1: cylXTess = 18; cylYTess = 18; break;
		case 2: cylXTess = 24; cylYTess = 24; break;
		}

		Material cylM = new Material(ambientC, emissiveC, cylColor, specularC, shiny);
		aCyl = new Appearance();
		TransparencyAttributes tA = new TransparencyAttributes();
		tA.setTransparency(0.6f);
		tA.setTransparencyMode(transMode);
		aCyl.setTransparencyAttributes(tA);      
		aCyl.setMaterial(cylM);
		
		// create branch group and attach geometry
		cylBG = new BranchGroup();		
		cylBG.setCapability(BranchGroup.ALLOW_DETACH);
		// The cylinder's length is fixed at construction, which is why updateGraphics rebuilds it
		// whenever the filament's length changes.
		myCyl = new Cylinder((float)radius, (float)length, Cylinder.GENERATE_NORMALS, cylXTess, cylYTess, aCyl);		

		Transform3D cylRot = new Transform3D();
		// Java3D cylinders lie along Y; rotZ turns that axis onto X, and mxToX then turns X onto
		// uVec. mul applies cylRot before the orientation.
		cylRot.rotZ(Math.PI / 2.0);
		cylT3D = new Transform3D();
		cylT3D.setRotation(mxToX);
		cylT3D.mul(cylRot);
		// Centres the cylinder halfway between the ends.
		Pt3D cylCen = Pt3D.Add(end1, length / 2.0, uVec);
		cylT3D.setTranslation(new Vector3d(cylCen.x, cylCen.y, cylCen.z));
		cylTG = new TransformGroup(cylT3D);

		cylTG.addChild(myCyl);
		cylBG.addChild(cylTG);
		G.addChild(cylBG);
	}

    public void makeInitMonomers() {
		// Example: nuclength 0.0081 gives round(2) = 2 monomers, at end1 + halfmono and end1 +
		// 2·halfmono. monosize gives 1 monomer, which becomes both minusMon and plusMon. A length
		// under 1.5·halfmono gives none, and both pointers stay null.
		int initMons = (int) Math.round((length - halfmono) / halfmono);
		Monomer curMon, lastMon = null;
		Pt3D curPt = new Pt3D(end1);
		for (int i = 0 ; i < initMons ; i++) {
			curPt.inc(halfmono, uVec);
			curMon = addMonomer(curPt);
			if (i == 0) {
				curMon.minusMon = null;
				curMon.plusMon = null;
				minusMon = curMon;
				lastMon = curMon;
			}
			if (i == initMons - 1) {
				if (i != 0) {
					curMon.minusMon = lastMon;
					lastMon.plusMon = curMon;
				}
				plusMon = curMon;
			}
			// Interior monomers are linked to the previous one; the last is linked in the branch
			// above, so each pair is linked exactly once.
			if (i > 0 & i < initMons - 1) {
				curMon.minusMon = lastMon;
				lastMon.plusMon = curMon;
			}
			lastMon = curMon;
		}
	}

	// START GRAPHICS SECTION

	// Detaches each filament's graphics group, clears it and its monomers' graphics,
	// and marks everything to be remade.
    public static void eraseOldGraphics() {
		for (int i = 0 ; i < filamentCt ; i++) {
			theFilaments[i].G.detach();
			theFilaments[i].G.removeAllChildren();
			theFilaments[i].updateGraphicsLength = true;
			theFilaments[i].updateGraphicsCapState = true;
			Monomer curMon = theFilaments[i].minusMon;
			boolean noMoreMons = false;
			// Dereferences minusMon at once, so every filament must have at least one monomer.
			while (!noMoreMons) {
				curMon.eraseOldGraphics();
				if (curMon.plusMon != null) curMon = curMon.plusMon;
				else noMoreMons = true;						
			} 
			// Setting both dirty flags above and clearing graphicsMade lets makeGraphics and the
			// next updateGraphics rebuild and reposition everything.
			theFilaments[i].graphicsMade = false;
		}
	}

    @Override
    public void makeGraphics() {
		int sphereTessalation = 10;
		int transMode = TransparencyAttributes.NONE;

		switch (Env.graphicsQuality) {
		case 0: sphereTessalation = 10; break;
		case 1: sphereTessalation = 18; break;
		case 2: sphereTessalation = 24; break;
		}

		m = new Material(ambientC, emissiveC, diffuseC, specularC, shiny);
		// ALLOW_ flags permit these objects to be changed after the scene graph is live.
		m.setCapability(Material.ALLOW_COMPONENT_WRITE);
		capM = new Material(ambientC, emissiveC, capBoxColor, specularC, shiny);
		capM.setCapability(Material.ALLOW_COMPONENT_WRITE);
		arpM = new Material(ambientC, emissiveC, arpSphColor, specularC, shiny);
		arpM.setCapability(Material.ALLOW_COMPONENT_WRITE);

		setGraphicsCapabilities();
		ColoringAttributes cA = new ColoringAttributes(diffuseC, ColoringAttributes.NICEST);
		a.setLineAttributes(new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, true));
		a.setColoringAttributes(cA);

		aSph = new Appearance();
		aSph.setMaterial(m);

		aCap = new Appearance();
		aCap.setMaterial(capM);
		aArp = new Appearance();
		TransparencyAttributes tA = new TransparencyAttributes();
		tA.setTransparency(0.6f);
		tA.setTransparencyMode(transMode);
		aArp.setTransparencyAttributes(tA);      
		aArp.setMaterial(arpM);

		// create branch group and attach geometry
		cylBG = new BranchGroup();		
		// makeNewCyl replaces this group when cylinders are enabled; otherwise it stays empty.
		cylBG.setCapability(BranchGroup.ALLOW_DETACH);

		if (Env.filamentCyls) {
			makeNewCyl();
		}

		theFil = new LineArray(2, GeometryArray.COORDINATES);
		theFil.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
		theFil.setCoordinate(0, new Point3d(end1.x, end1.y, end1.z));
		theFil.setCoordinate(1, new Point3d(end2.x, end2.y, end2.z));

		filShape = new Shape3D();
		filShape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		filShape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE); 
        filShape.setGeometry(theFil);
        filShape.setAppearance(a);

        g3d = new TransformGroup();
        g3d.setTransform(t3d);
		g3d.addChild(filShape);	

		float capDim = (float) Env.radOfCap;
		capS = new Sphere(capDim, Sphere.GENERATE_NORMALS, sphereTessalation, aCap);	
		capS.setCapability(Sphere.ENABLE_APPEARANCE_MODIFY);

		capT3D = new Transform3D();
		// The cap, Arp and end spheres start parked at farFarAway. updateGraphics moves them into
		// place, which needs the transform-write capability.
		capT3D.setTranslation(farFarAway);	
		capTG = new TransformGroup(capT3D);
		capTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE); 
		capTG.addChild(capS);

		float arpDim = (float) Env.radOfARP;
		arpS = new Sphere(arpDim, Sphere.GENERATE_NORMALS, sphereTessalation, aArp);
		arpS.getShape().setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		
		arpT3D = new Transform3D();
		arpT3D.setTranslation(farFarAway);	
		arpTG = new TransformGroup(arpT3D);
		arpTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE); 
		arpTG.addChild(arpS);

		float actDim = (float) Env.radOfActin;
		end1S = new Sphere(actDim, Sphere.GENERATE_NORMALS, sphereTessalation, aSph);
		end1S.getShape().setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);

		end1T3D = new Transform3D();
		end1T3D.setTranslation(farFarAway);	
		end1TG = new TransformGroup(end1T3D);
		end1TG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE); 
		end1TG.addChild(end1S);

		end2S = new Sphere(actDim, Sphere.GENERATE_NORMALS, sphereTessalation, aSph);
		end2S.getShape().setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);

		end2T3D = new Transform3D();
		end2T3D.setTranslation(farFarAway);	
		end2TG = new TransformGroup(end2T3D);
		end2TG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE); 
		end2TG.addChild(end2S);

		G.addChild(g3d);
		G.addChild(end1TG);
		G.addChild(end2TG);
		G.addChild(capTG);
		G.addChild(arpTG);
		// monomer spheres erased by eraseOldGraphics are rebuilt here
		for (Monomer curMon = minusMon; curMon != null; curMon = curMon.plusMon) {
			if (Env.eachMonomerASphere && !curMon.graphicsMade) G.addChild(curMon.getGraphics());
		}
		graphicsMade = true;
	}

    @Override
    public void updateGraphics() {
		// if the length of the filament has changed, change the graphics 
		if (updateGraphicsLength) {
			if (Env.filamentLines) {
				theFil.setCoordinate(0, new Point3d(end1.x, end1.y, end1.z));
				theFil.setCoordinate(1, new Point3d(end2.x, end2.y, end2.z));		
				filShape.setGeometry(theFil);
			}
			else {  // move line off screen
				// With lines turned off, both endpoints are parked at one far point instead of
				// removing the shape.
				theFil.setCoordinate(0, farfarAwayPt);
				theFil.setCoordinate(1, farfarAwayPt);		
				filShape.setGeometry(theFil);
			}

			end1T3D.setTranslation(new Vector3d(end1.x, end1.y, end1.z));
			end1TG.setTransform(end1T3D);
			end2T3D.setTranslation(new Vector3d(end2.x, end2.y, end2.z));
			end2TG.setTransform(end2T3D);

			// The old cylinder group is removed and a new one is built for the current length.
			G.removeChild(cylBG);
			if (Env.filamentCyls) {
				makeNewCyl();
			}

			updateGraphicsLength = false;
		}
		if (updateGraphicsCapState) {
			if (end2Capped) {
				capT3D.setTranslation(new Vector3d(end2.x, end2.y, end2.z));
				capTG.setTransform(capT3D);
			}
			else {
				capT3D.setTranslation(farFarAway);
				capTG.setTransform(capT3D);
			}
			if (end1Capped) {
				// The Arp sphere sits end1CapOffset (0.0027) behind end1 along −uVec; the cap
				// sphere sits at end2 itself.
				Pt3D end1CapPt = Pt3D.Add(end1, -end1CapOffset, uVec);
				arpT3D.setTranslation(new Vector3d(end1CapPt.x, end1CapPt.y, end1CapPt.z));
				arpTG.setTransform(arpT3D);
			}
			else {
				arpT3D.setTranslation(farFarAway);
				arpTG.setTransform(arpT3D);
			}
			updateGraphicsCapState = false;
		}		
	}
    // END GRAPHICS METHODS

} // end of Filament class
