package calmevik;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 *
 * Sprite MIDP application
 */
public class forestMIDlet extends MIDlet {
    private MyCanvas canvas;

    protected void startApp() {
        // The first call builds the canvas and game; a later call resumes after a pause, showing
        // the same canvas again and restarting its loop.
        if (canvas == null) {
            canvas = new MyCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
        canvas.stop();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
    }

    public void exitMidlet() {
        // destroyApp only stops the loop; notifyDestroyed then tells the platform the MIDlet has
        // ended.
        destroyApp(false);
        this.notifyDestroyed();
    }
    
    protected static Image[] getImages(String imgName, int count) {
        Image[] images = new Image[count];
        try {
            for(int i = 0; i < count; i++) {
                // Names count from zero: "tree" with count 2 loads /tree0.png and /tree1.png.
                images[i] = Image.createImage("/" + imgName + i + ".png");
            }
        } catch(IOException ioe) {
            System.out.println("Image, " + imgName + ", could not be loaded.");
        }
        return images;
    }
}
