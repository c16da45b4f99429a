package miriTix;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;
import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

/*
 ** Examine the scene with the mouse: a left-drag turns the scene
 ** about its centre, a right-drag moves it nearer or farther.
 */
public class ExamineViewerBehavior extends Behavior {

    TransformGroup sceneTransform;
    // a drag across the whole frame turns the scene once round
    Frame frame;
    int lastX, lastY;
    WakeupCondition mouseCriterion = new WakeupOr(new WakeupCriterion[] {
            new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED),
            new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED) });

    public ExamineViewerBehavior(TransformGroup sceneTransform, Frame frame) {
        this.sceneTransform = sceneTransform;
        this.frame = frame;
    }

    public void initialize() {
        wakeupOn(mouseCriterion);
    }

    public void processStimulus(Enumeration criteria) {
        while (criteria.hasMoreElements()) {
            Object criterion = criteria.nextElement();
            if (criterion instanceof WakeupOnAWTEvent) {
                for (AWTEvent event : ((WakeupOnAWTEvent) criterion).getAWTEvent()) {
                    processMouse((MouseEvent) event);
                }
            }
        }
        wakeupOn(mouseCriterion);
    }

    void processMouse(MouseEvent e) {
        int dx = e.getX() - lastX, dy = e.getY() - lastY;
        lastX = e.getX();
        lastY = e.getY();
        if (e.getID() != MouseEvent.MOUSE_DRAGGED) return;

        Transform3D t3d = new Transform3D();
        sceneTransform.getTransform(t3d);
        Vector3d trans = new Vector3d();
        t3d.get(trans);
        if (SwingUtilities.isRightMouseButton(e)) {
            // right-drag: up moves the scene farther, down nearer
            trans.z += dy * 0.02;
        } else {
            // turn about the scene's centre, keeping its scale and place
            double perPixel = 2.0 * Math.PI / Math.max(frame.getWidth(), 1);
            Transform3D turnX = new Transform3D();
            turnX.rotX(dy * perPixel);
            Transform3D turn = new Transform3D();
            turn.rotY(dx * perPixel);
            turn.mul(turnX);
            t3d.setTranslation(new Vector3d());
            turn.mul(t3d);
            t3d.set(turn);
        }
        t3d.setTranslation(trans);
        sceneTransform.setTransform(t3d);
    }
}
