package calmevik;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts forestMIDlet in the emulator's headless host, stops the canvas loop and steps frames by
 * hand; reads and sets the game's private fields by reflection.
 */
class Phone {
    static forestMIDlet midlet;
    static MyCanvas canvas;
    static Image display;
    static Graphics screen;

    /** The canvas that the host shows, with its loop stopped; starts the host if no MIDlet of ours runs. */
    static MyCanvas start() throws Exception {
        if (midlet == null || MIDletBridge.getMIDletContext(midlet) == null) {
            Headless.main(new String[] {"--appclassloader", "system", "calmevik.forestMIDlet"});
            for (int i = 0; i < 500 && !(shown() instanceof MyCanvas); i++) {
                Thread.sleep(10);
            }
            midlet = (forestMIDlet) MIDletBridge.getCurrentMIDlet();
            canvas = (MyCanvas) shown();
            display = Image.createImage(canvas.getWidth(), canvas.getHeight());
            screen = display.getGraphics();
        }
        halt();
        return canvas;
    }

    /** What the current MIDlet shows, or null. */
    static Object shown() {
        Object m = MIDletBridge.getCurrentMIDlet();
        return m instanceof forestMIDlet ? Display.getDisplay((forestMIDlet) m).getCurrent() : null;
    }

    /** Stops the canvas loop and waits for its thread to end. */
    static void halt() throws Exception {
        canvas.stop();
        Thread loop = (Thread) get(canvas, "animationThread");
        if (loop != null) {
            loop.join(1000);
        }
    }

    /** A new game in the shown canvas, as the canvas builds it, at its splash. */
    static MyGame fresh() throws Exception {
        start();
        MyGame game = new MyGame();
        set(canvas, "mygame", game);
        return game;
    }

    /** A new game past the splash and level 1 intro, playing, with no tree near. */
    static MyGame play() throws Exception {
        MyGame game = fresh();
        step(150);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        int[] treeZ = (int[]) get(game, "treeZ");
        for (int i = 0; i < treeZ.length; i++) {
            treeZ[i] = 100000 - i;
        }
        return game;
    }

    /** Runs n frames as the canvas loop does: mover, then paint. */
    static void step(int n) {
        for (int i = 0; i < n; i++) {
            canvas.mover();
            canvas.paint(screen);
        }
    }

    /** Holds a game action key for n frames, then releases it. */
    static void hold(int gameAction, int n) {
        int code = canvas.getKeyCode(gameAction);
        canvas.keyPressed(code);
        step(n);
        canvas.keyReleased(code);
    }

    /** Presses a game action key for one frame, then lets 20 frames pass, as the debounce wants. */
    static void press(int gameAction) {
        hold(gameAction, 1);
        step(20);
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static int num(Object o, String name) throws Exception {
        return field(o, name).getInt(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
