/*
 * Starts the bare viewer once through Example.main and checks that mouse drags on its left canvas
 * move the scene transform. The drag helper sends a press and then a drag event straight to that
 * canvas. The scene helper reads a fresh copy of the scene transform. Before each test the view is
 * reset, so every test begins from the same pose: a quarter turn about z, scaled by
 * Env.transScale, with no translation. Because the mouse behaviour reacts after the events are
 * dispatched, the tests poll with Sim.waitFor until the transform changes, and only then check it.
 */
package miriTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bare viewer, and examining its scene with the mouse.
 */
public class ExampleTest {

    /**
     * Taken from Example.example once main has built the viewer, and used only to reset the view
     * before each test.
     */
    static Example ex;

    @BeforeClass
    public static void startViewer() throws Exception {
        Example.main(new String[0]);
        ex = Example.example;
        // drags until the behaviour is awake, and lets it finish; startPose undoes these turns
        Transform3D start = scene();
        // Tries at most 30 times, one second apart, and stops as soon as the transform has moved.
        for (int i = 0; i < 30 && scene().epsilonEquals(start, 1e-6); i++) {
            drag(InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 10, 0);
            Thread.sleep(1000);
        }
    }

    @Before
    public void startPose() {
        ex.resetView();
    }

    /**
     * Builds a new Transform3D on each call, so a pose saved by a test stays fixed while the scene
     * goes on changing.
     */
    static Transform3D scene() {
        Transform3D t = new Transform3D();
        Example.exampleSceneTransform.getTransform(t);
        return t;
    }

    /**
     * Presses at (100, 100) and drags to (100 + dx, 100 + dy) 10 ms later, with no release. The
     * dragged event names no button, so the held button reaches the behaviour only through
     * buttonMask.
     */
    static void drag(int buttonMask, int button, int dx, int dy) {
        long when = System.currentTimeMillis();
        Example.exCanvasL.dispatchEvent(new MouseEvent(Example.exCanvasL, MouseEvent.MOUSE_PRESSED, when,
                buttonMask, 100, 100, 1, false, button));
        Example.exCanvasL.dispatchEvent(new MouseEvent(Example.exCanvasL, MouseEvent.MOUSE_DRAGGED, when + 10,
                buttonMask, 100 + dx, 100 + dy, 0, false, 0));
    }

    @Test
    public void bareViewerShowsALiveScene() {
        assertTrue(Example.exampleFrame.isShowing());
        assertTrue(Example.exCanvasL.isShowing());
        assertTrue(Example.exampleSceneTransform.isLive());
        // The expected resting pose: a quarter turn about z, scaled by Env.transScale, with no
        // translation.
        Transform3D start = new Transform3D();
        start.rotZ(Math.PI / 2);
        start.setScale(Env.transScale);
        assertTrue(scene().epsilonEquals(start, 1e-9));
    }

    @Test
    public void canvasFollowsTheResizedFrame() throws Exception {
        Example.exampleFrame.setSize(700, 650);
        // laid out again: a frame-wide canvas starts at its left edge
        Sim.waitFor(() -> Example.exCanvasL.getWidth() == 700 && Example.exCanvasL.getHeight() == 650
                && Example.exCanvasL.getX() == 0, 10000);
    }

    @Test
    public void leftDragTurnsTheSceneAboutItsCentre() throws Exception {
        Transform3D start = scene();
        drag(InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 40, 0);
        // The behaviour applies the drag later, so this polls for up to 10 s until the transform
        // moves.
        Sim.waitFor(() -> !scene().epsilonEquals(start, 1e-6), 10000);
        Transform3D turned = scene();
        Vector3d at = new Vector3d();
        turned.get(at);
        // A zero translation shows that the turn is about the scene's centre.
        assertEquals(0.0, at.length(), 1e-9);
        assertEquals(Env.transScale, turned.getScale(), 1e-6);
        // a horizontal drag turns about the vertical axis: y stays where it was
        Vector3d up = new Vector3d(0, 1, 0);
        // Multiplying by the inverse of the start matrix takes out the starting quarter turn and
        // the scale, which both matrices share. What remains is the drag's own rotation.
        Matrix3d turn = new Matrix3d();
        turned.getRotationScale(turn);
        Matrix3d inverseStart = new Matrix3d();
        start.getRotationScale(inverseStart);
        inverseStart.invert();
        turn.mul(inverseStart);
        turn.transform(up);
        assertEquals(1.0, up.y, 1e-9);
        // A full frame width of drag gives one full turn. For example, 40 pixels on an
        // 800-pixel-wide frame gives 2π·40/800 = π/10, about 0.314 rad. The value m00 is the
        // cosine of the turn, and acos gives only its size, not its direction.
        assertEquals(2 * Math.PI * 40 / Example.exampleFrame.getWidth(), Math.acos(turn.m00), 1e-6);
    }

    @Test
    public void rightDragMovesTheSceneNearer() throws Exception {
        Transform3D start = scene();
        // A 40-pixel downward drag with the right button.
        drag(InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, 0, 40);
        Sim.waitFor(() -> !scene().epsilonEquals(start, 1e-6), 10000);
        Transform3D moved = scene();
        Vector3d at = new Vector3d();
        moved.get(at);
        // Starting from zero translation, the 40-pixel drag is expected to bring z to 0.8.
        assertEquals(0.8, at.z, 1e-9);
        Matrix3d before = new Matrix3d(), after = new Matrix3d();
        start.getRotationScale(before);
        moved.getRotationScale(after);
        // The rotation and scale stay unchanged, so a right drag only translates.
        assertTrue(after.epsilonEquals(before, 1e-9));
    }
}
