/*
 * Drives the canvas that the emulator host shows, one frame at a time, through the Phone helpers.
 * Each test swaps in a new MyGame with fresh() or play(), advances it with step, sends keys with
 * press or hold, and reads the game's private fields by reflection to check the status codes and
 * counters it expects. All tests share the static host, MIDlet, canvas and off-screen image held
 * by Phone. Each test therefore begins with start(), directly or through fresh(). start() starts
 * the host again if exit ended the MIDlet, and stops the canvas loop so that only the test
 * advances frames.
 */
package calmevik;

import static calmevik.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** One test a job of the scope, through the MIDlet that the host starts and the canvas it shows. */
public class JobsTest {

    /**
     * Reads the top-left pixel of the image that step paints into, masking off alpha so it
     * compares with a plain RGB value.
     */
    private static int corner() {
        int[] rgb = new int[1];
        display.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void start() throws Exception {
        // start() returns the canvas it found on screen, so the same object must be what the
        // display shows.
        assertSame(Phone.start(), Display.getDisplay(midlet).getCurrent());
        MyGame game = fresh();
        step(1);
        assertEquals(0xffffff, corner());
        step(60);
        assertEquals(0x000000, corner());
        // 1 + 60 + 89 makes 150 frames, the count the other tests step before the first key
        // reaches status 6.
        step(89);
        assertEquals(6, num(game, "status"));
        // Painted 61 times with no mover call in between, a canvas that reports no double
        // buffering must also leave the corner black.
        MyCanvas unbuffered = new MyCanvas(midlet) {
            public boolean isDoubleBuffered() {
                return false;
            }
        };
        for (int i = 0; i < 61; i++) {
            unbuffered.paint(screen);
        }
        assertEquals(0x000000, corner());
    }

    @Test
    public void menu() throws Exception {
        MyGame game = fresh();
        step(150);
        // At status 6, UP gives selector 2 and DOWN from there gives 0. DOWN then FIRE reaches
        // status 5, the same result highScoreTable gets.
        press(Canvas.UP);
        assertEquals(2, num(game, "menuselector"));
        press(Canvas.DOWN);
        assertEquals(0, num(game, "menuselector"));
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(5, num(game, "status"));
    }

    @Test
    public void about() throws Exception {
        MyGame game = fresh();
        step(150);
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertEquals(7, num(game, "status"));
        // Tree 249 is sampled across one frame to show that trees keep moving while status is 7.
        int near = ((int[]) get(game, "treeZ"))[249];
        step(1);
        assertNotEquals(near, ((int[]) get(game, "treeZ"))[249]);
        press(Canvas.FIRE);
        assertEquals(6, num(game, "status"));
    }

    @Test
    public void highScoreTable() throws Exception {
        MyGame game = fresh();
        step(150);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(5, num(game, "status"));
        // The table the game starts with holds 500 down to 100.
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, (int[]) get(game, "highSc"));
        press(Canvas.FIRE);
        assertEquals(6, num(game, "status"));
    }

    @Test
    public void startAGame() throws Exception {
        MyGame game = fresh();
        step(150);
        // FIRE with the default selector gives status 4 at level 1, and a second FIRE gives status
        // 0; play() relies on both presses.
        press(Canvas.FIRE);
        assertEquals(4, num(game, "status"));
        assertEquals(1, num(game, "level"));
        press(Canvas.FIRE);
        assertEquals(0, num(game, "status"));
    }

    @Test
    public void drive() throws Exception {
        MyGame game = play();
        int skyX = num(game, "skyX");
        // Three frames of RIGHT push MyDeltaX below zero and move skyX. Forty frames with no key
        // bring MyDeltaX back to 0.
        hold(Canvas.RIGHT, 3);
        assertTrue(num(game, "MyDeltaX") < 0);
        assertNotEquals(skyX, num(game, "skyX"));
        step(40);
        assertEquals(0, num(game, "MyDeltaX"));
        hold(Canvas.UP, 10);
        assertEquals(10, num(game, "speedZ"));
        // From speedZ 10, one frame of DOWN leaves 6.
        hold(Canvas.DOWN, 1);
        assertEquals(6, num(game, "speedZ"));
    }

    @Test
    public void shootAndClearLevel() throws Exception {
        MyGame game = play();
        set(game, "speedZ", 128);
        // Two still enemies are placed straight ahead at Z 30 with 2 hits each, so the first 40
        // frames must fire and land at least one hit.
        for (int j = 0; j < 2; j++) {
            ((int[]) get(game, "enemyZ"))[j] = 30;
            ((int[]) get(game, "enemyX"))[j] = 0;
            ((int[]) get(game, "enemyXd"))[j] = 0;
            ((int[]) get(game, "enemyHit"))[j] = 2;
        }
        step(40);
        assertTrue(num(game, "bulletNumber") > 0);
        int[] hit = (int[]) get(game, "enemyHit");
        assertTrue(hit[0] + hit[1] < 4);
        // After 150 more frames the level counts as cleared: score 100, level 2, status 4, sky 1.
        step(150);
        assertEquals(100, num(game, "sc"));
        assertEquals(2, num(game, "level"));
        assertEquals(4, num(game, "status"));
        assertEquals(1, num(game, "sky"));
    }

    @Test
    public void crashCostsALifeAndTheLastEndsTheGame() throws Exception {
        MyGame game = play();
        // One crash leaves 3 lives and status 2. Twenty frames later FIRE returns to status 0.
        crash(game);
        assertEquals(3, num(game, "lives"));
        assertEquals(2, num(game, "status"));
        step(20);
        press(Canvas.FIRE);
        assertEquals(0, num(game, "status"));
        set(game, "lives", 1);
        crash(game);
        assertEquals(3, num(game, "status"));
    }

    /**
     * Sets speedZ 128 and puts tree 249 at Z 2, X 0, right in front, so that the single frame hits
     * it.
     */
    private static void crash(MyGame game) throws Exception {
        set(game, "speedZ", 128);
        ((int[]) get(game, "treeZ"))[249] = 2;
        ((int[]) get(game, "treeX"))[249] = 0;
        step(1);
    }

    @Test
    public void gameOverAndNameEntry() throws Exception {
        // A score of 600 beats the top entry of 500, so FIRE after game over leads to name entry
        // at status 8 instead of the menu.
        MyGame game = play();
        set(game, "sc", 600);
        set(game, "lives", 1);
        crash(game);
        step(20);
        press(Canvas.FIRE);
        assertEquals(8, num(game, "status"));
        // UP turns the first letter from A to B, two RIGHTs reach the third letter, and FIRE there
        // stores "BAA" first and pushes 100 off the table.
        press(Canvas.UP);
        press(Canvas.RIGHT);
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        assertEquals(6, num(game, "status"));
        assertEquals("BAA", ((String[]) get(game, "highName"))[0]);
        assertArrayEquals(new int[] {600, 500, 400, 300, 200}, (int[]) get(game, "highSc"));
    }

    @Test
    public void exit() throws Exception {
        Phone.start();
        canvas.start();
        // The exit command stops the loop and ends the MIDlet, and the bridge falls back to the
        // launcher. The next start() sees the null context and starts the host again.
        canvas.commandAction((Command) get(canvas, "exit"), canvas);
        assertFalse((Boolean) get(canvas, "running"));
        assertNull(MIDletBridge.getMIDletContext(midlet));
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void pauseAndResumeKeepTheGame() throws Exception {
        MyGame game = play();
        set(game, "sc", 250);
        canvas.start();
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertFalse((Boolean) get(canvas, "running"));
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        assertSame(game, get(canvas, "mygame"));
        assertTrue((Boolean) get(canvas, "running"));
        // startApp restarted the loop, so it is halted before the score and level are read.
        halt();
        assertEquals(250, num(game, "sc"));
        assertEquals(1, num(game, "level"));
    }

    @Test
    public void numberedImages() throws Exception {
        Phone.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Output is captured to catch the load message and restored in finally, so a throw cannot
        // leave later tests writing into the buffer.
        System.setOut(new PrintStream(out, true));
        Image[] images;
        try {
            images = forestMIDlet.getImages("el015", 2);
        } finally {
            System.setOut(old);
        }
        // Of the two numbered images, the test expects the first to load and the second to be
        // null, with a message naming the base name printed.
        assertNotNull(images[0]);
        assertNull(images[1]);
        assertTrue(out.toString().contains("Image, el015, could not be loaded."));
    }
}
