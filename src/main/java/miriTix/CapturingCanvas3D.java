package miriTix;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Raster;
import javax.vecmath.Point3f;

/*
 ** A Canvas3D that, when asked, writes its next frame to a numbered JPEG file.
 */
public class CapturingCanvas3D extends Canvas3D {

    // set to ask for one capture after the next frame
    public volatile boolean writeJPEG_ = false;
    private String captureLoc = ".";
    private int captureCount_ = 0;

    public CapturingCanvas3D(GraphicsConfiguration gc) {
        super(gc);
    }

    public void setCaptureLoc(String dir) {
        captureLoc = dir;
    }

    // true once the capture asked for is written
    public boolean doneWithCapture() {
        return !writeJPEG_;
    }

    // Canvas.update would clear the window first, and a capture could then read a blank frame
    @Override
    public void update(Graphics g) {
        paint(g);
    }

    @Override
    public void postSwap() {
        if (writeJPEG_) {
            int w = getWidth(), h = getHeight();
            GraphicsContext3D ctx = getGraphicsContext3D();
            Raster ras = new Raster(new Point3f(-1.0f, -1.0f, -1.0f), Raster.RASTER_COLOR, 0, 0, w, h,
                    new ImageComponent2D(ImageComponent.FORMAT_RGB, new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)),
                    null);
            ctx.readRaster(ras);
            BufferedImage img = ras.getImage().getImage();
            File out = new File(captureLoc, String.format("Capture%05d.jpg", captureCount_));
            try {
                ImageIO.write(img, "jpg", out);
                System.out.println("Wrote " + out);
            } catch (IOException e) {
                System.out.println("error writing " + out + ": " + e.getMessage());
            }
            captureCount_++;
            writeJPEG_ = false;
        }
    }
}
