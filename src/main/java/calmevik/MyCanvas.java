/*
 * Runs a game loop on its own thread. Each tick passes the currently held key code to MyGame, then
 * asks for a repaint whose paint has MyGame draw, either straight to the screen or through an
 * off-screen image. Key presses set key to a direction code and any release resets it to 0. stop
 * only clears the flag, so the thread ends after its current tick. The Exit command hands control
 * back to the MIDlet.
 */
package calmevik;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * A canvas
 */
public class MyCanvas extends Canvas implements Runnable, CommandListener {

    private forestMIDlet midlet;
    private MyGame mygame;
    private Image buffer;
    private Graphics graphics;
    private volatile boolean running;
    private final int SLEEP = 20;
    private volatile Thread animationThread = null;
    /**
     * These are static so other classes in the package can read the screen size; each constructed
     * canvas overwrites them.
     */
    protected static int canvasHeight, canvasWidth;
    private Command exit;
    public byte key;

    public MyCanvas(forestMIDlet midlet) {
        this.midlet = midlet;
        canvasHeight = this.getHeight();
        canvasWidth = this.getWidth();
        mygame = new MyGame();
        buffer = Image.createImage(canvasWidth, canvasHeight);
        graphics = buffer.getGraphics();
        exit = new Command("Exit", Command.STOP, 1);
        addCommand(exit);
        this.setCommandListener(this);
    }

    synchronized void start() {
        running = true;
        animationThread = new Thread(this);
        animationThread.start();
    }

    public void run() {
        try {
            // Because running is volatile, a stop() from another thread is seen at the next check,
            // within about one 20 ms sleep.
            while (running) {
                mover();
                repaint(0, 0, canvasWidth, canvasHeight);
                Thread.sleep(SLEEP);
            }
        } catch (InterruptedException ie) {
            System.out.println(ie.toString());
        }
    }

    synchronized void stop() {
        running = false;
    }

    public void paint(Graphics g) {
        drawAnimation(g);
    }

    // key: 1 = left, 2 = right, 3 = up, 4 = down, 5 = fire
    public void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        // The checks run in order, so a later match overwrites an earlier one, and a key that
        // matches none leaves key unchanged.
        if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            key = 1;
        }
        if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            key = 2;
        }
        if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            key = 3;
        }
        if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            key = 4;
        }
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            key = 5;
        }
    }

    public void keyReleased(int key) {
        // Any release clears the code, even while another key is still held.
        this.key = 0;
    }

    public void mover() {
        mygame.setDirection(key);
    }

    private void drawAnimation(Graphics g) {
        Graphics t;
        // Without platform double buffering, MyGame draws into the off-screen image, which is then
        // copied to the screen in one drawImage.
        if (!isDoubleBuffered()) {
            t = graphics;
        } else {
            t = g;
        }
        try {
            mygame.main(t);
            if (t == graphics) {
                g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
            System.out.println("drawAnimation Error: " + e.toString());
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exit) {
            midlet.exitMidlet();
        }
    }
}
