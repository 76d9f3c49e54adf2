/*
 * Checks MyGame's rules on games built with new MyGame() and driven mostly by calling its methods
 * directly, not through the canvas loop. Fields are set and read through Phone's reflection
 * helpers. Tests place enemies, bullets and trees exactly, then call collitionBullet, moveTree,
 * nextlevel and similar methods and compare the outcome. The host is started once for the class,
 * so the MIDlet and canvas exist before any game is built and play() and step() have a canvas to
 * drive.
 */
package calmevik;

import static calmevik.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, on a game built as the canvas builds it. */
public class RulesTest {

    @BeforeClass
    public static void host() throws Exception {
        Phone.start();
    }

    /**
     * Calls setDirection once per count. The tests pass code 0 repeatedly as padding calls, so the
     * debounce count runs down before the next real key.
     */
    private static void keys(MyGame game, int key, int times) {
        for (int i = 0; i < times; i++) {
            game.setDirection((byte) key);
        }
    }

    /** A game at GAME OVER with score sc, after fire has been taken. */
    private static MyGame gameOver(int sc) throws Exception {
        // Status 3 with a given score, then 19 padding calls and fire. The tests expect status 8
        // when the score enters the table and status 6 when it does not.
        MyGame game = new MyGame();
        set(game, "status", 3);
        set(game, "sc", sc);
        // With the counter at 0, the first fire is ignored. After 18 padding calls the next fire
        // is taken and leaves status 7 for status 6.
        keys(game, 0, 19);
        keys(game, 5, 1);
        return game;
    }

    private static int[] ints(MyGame game, String name) throws Exception {
        return (int[]) get(game, name);
    }

    @Test
    public void heldKeysAreDebounced() throws Exception {
        MyGame game = new MyGame();
        set(game, "status", 6);
        keys(game, 4, 20);
        assertEquals(1, num(game, "menuselector"));
        keys(game, 4, 1);
        assertEquals(2, num(game, "menuselector"));
        set(game, "status", 7);
        set(game, "counter", 0);
        keys(game, 5, 1);
        assertEquals(7, num(game, "status"));
        keys(game, 0, 18);
        keys(game, 5, 1);
        assertEquals(6, num(game, "status"));
    }

    @Test
    public void aTieStaysBelowAndTheLastEntryDrops() throws Exception {
        // 300 ties the third entry, so the new row goes in at rank 3, below the old 300, with name
        // "AAA". The last entry, 100, drops.
        MyGame game = gameOver(300);
        assertEquals(8, num(game, "status"));
        assertEquals(3, num(game, "rank"));
        assertArrayEquals(new int[] {500, 400, 300, 300, 200}, ints(game, "highSc"));
        assertArrayEquals(new String[] {"MCH ", "MCH ", "MCH ", "AAA", "MCH "}, (String[]) get(game, "highName"));
    }

    @Test
    public void aScoreThatBeatsNoneGoesToTheMenu() throws Exception {
        // 100 only ties the last entry, so no row is inserted and the game goes straight to status
        // 6.
        MyGame game = gameOver(100);
        assertEquals(6, num(game, "status"));
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, ints(game, "highSc"));
    }

    @Test
    public void initialsWrapAndOnlyTheThirdLetterTakesFire() throws Exception {
        MyGame game = gameOver(1000);
        keys(game, 0, 20);
        // Key 4 on letter A wraps it to Z, and key 1 moves the cursor chX to 2.
        keys(game, 4, 1);
        keys(game, 0, 4);
        keys(game, 1, 1);
        keys(game, 0, 10);
        assertEquals(2, game.chX);
        assertEquals("ZAA", ((String[]) get(game, "highName"))[0]);
        // Fire with the cursor away from the third letter keeps status 8, and fire on it ends with
        // status 6.
        keys(game, 2, 1);
        keys(game, 0, 10);
        keys(game, 5, 1);
        assertEquals(8, num(game, "status"));
        keys(game, 1, 1);
        keys(game, 0, 10);
        keys(game, 5, 1);
        assertEquals(6, num(game, "status"));
    }

    @Test
    public void livesRunOutToGameOver() throws Exception {
        MyGame game = new MyGame();
        // One lifelost after inicgame and nextlevel leaves 3 lives and status 2. With lives at 1,
        // it gives status 3.
        game.inicgame();
        game.nextlevel();
        game.lifelost();
        assertEquals(3, num(game, "lives"));
        assertEquals(2, num(game, "status"));
        set(game, "lives", 1);
        game.lifelost();
        assertEquals(3, num(game, "status"));
    }

    @Test
    public void onlyALevelWithATimeLimitEndsWhenItRunsOut() throws Exception {
        MyGame game = play();
        set(game, "timelimit", 1);
        // With timelimit 1, 66 frames of play end at status 3. A game set up from level 1 by
        // nextlevel stays at status 4 through collition.
        step(66);
        assertEquals(3, num(game, "status"));
        game = new MyGame();
        set(game, "level", 1);
        game.nextlevel();
        game.collition();
        assertEquals(4, num(game, "status"));
    }

    @Test
    public void eachRowOfLevelSeqGivesItsLevelAndScores() throws Exception {
        // Row r is loaded by setting level to r and calling nextlevel. The test expects the sky to
        // cycle 0 to 3, timelimit from column 21 and per-enemy kill scores from columns 22 to 26.
        int[] skies = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1};
        int[][] levelSeq = (int[][]) get(new MyGame(), "levelSeq");
        for (int row = 0; row < 10; row++) {
            MyGame game = new MyGame();
            set(game, "level", row);
            game.nextlevel();
            assertEquals(4, num(game, "status"));
            assertEquals(skies[row], num(game, "sky"));
            assertEquals(levelSeq[row][21], num(game, "timelimit"));
            int score = 0;
            for (int k = 0; k < 5; k++) {
                // Each live enemy is cut to one hit and shot at point blank, then moved to Z 250,
                // away from the Z 30 spot the next bullet aims at.
                if (ints(game, "enemyHit")[k] > 0) {
                    ints(game, "enemyHit")[k] = 1;
                    ints(game, "enemyZ")[k] = 30;
                    set(game, "bulletNumber", 1);
                    ints(game, "bulletY")[0] = 31;
                    ints(game, "bulletX")[0] = ints(game, "enemyX")[k];
                    game.collitionBullet();
                    ints(game, "enemyZ")[k] = 250;
                    score += levelSeq[row][22 + k];
                }
            }
            assertEquals(score, num(game, "sc"));
        }
        // With every enemy of the row 9 level cleared, moveEnemy gives status 3.
        MyGame last = new MyGame();
        set(last, "level", 9);
        last.nextlevel();
        Arrays.fill(ints(last, "enemyHit"), 0);
        last.moveEnemy();
        assertEquals(3, num(last, "status"));
    }

    @Test
    public void bulletsWaitOutTheCooldownAndExpire() throws Exception {
        MyGame game = new MyGame();
        set(game, "bulletCounter", 0);
        // Right after a shot the second add is refused. After 5 moves a third add is taken. After
        // 45 more moves the first bullet, now 50 moves old, is gone while the 45-move one remains.
        game.addBullet();
        game.addBullet();
        assertEquals(1, num(game, "bulletNumber"));
        for (int i = 0; i < 5; i++) {
            game.moveBullet();
        }
        game.addBullet();
        assertEquals(2, num(game, "bulletNumber"));
        for (int i = 0; i < 45; i++) {
            game.moveBullet();
        }
        assertEquals(1, num(game, "bulletNumber"));
    }

    @Test
    public void aHitCostsOnePointAndAKillScoresOnce() throws Exception {
        MyGame game = new MyGame();
        game.nextlevel();
        ints(game, "enemyZ")[0] = 30;
        ints(game, "enemyHit")[0] = 2;
        // Starting at 2 hits, the first shot only takes a hit and scores 0. The second kills for
        // 50, and the third, at -1, adds nothing. Every shot uses up the bullet and sets the
        // counter to 30.
        for (int shot = 0; shot < 3; shot++) {
            set(game, "bulletNumber", 1);
            ints(game, "bulletY")[0] = 31;
            ints(game, "bulletX")[0] = ints(game, "enemyX")[0];
            game.collitionBullet();
            assertEquals(0, num(game, "bulletNumber"));
            assertEquals(30, ints(game, "enemyHitCounter")[0]);
            assertEquals(shot == 0 ? 0 : 50, num(game, "sc"));
        }
        assertEquals(-1, ints(game, "enemyHit")[0]);
    }

    @Test
    public void aBulletStopsAtTheFirstTreeOrEnemyItMeets() throws Exception {
        MyGame game = new MyGame();
        game.nextlevel();
        int[] enemyHit = ints(game, "enemyHit");
        ints(game, "enemyZ")[0] = 30;
        ints(game, "enemyZ")[1] = 30;
        // Two enemies share X and Z 30 and two bullets aim at them, and the test expects hit
        // counts of 14 and 16.
        ints(game, "enemyX")[1] = ints(game, "enemyX")[0];
        set(game, "bulletNumber", 2);
        for (int b = 0; b < 2; b++) {
            ints(game, "bulletY")[b] = 31;
            ints(game, "bulletX")[b] = ints(game, "enemyX")[0];
        }
        game.collitionBullet();
        assertEquals(0, num(game, "bulletNumber"));
        assertArrayEquals(new int[] {14, 16}, new int[] {enemyHit[0], enemyHit[1]});
        ((boolean[]) get(game, "treeVisible"))[249] = true;
        ints(game, "treeZ")[249] = 20;
        ints(game, "treeX")[249] = ints(game, "enemyX")[0];
        set(game, "bulletNumber", 1);
        game.collitionBullet();
        assertEquals(0, num(game, "bulletNumber"));
        assertEquals(14, enemyHit[0]);
    }

    @Test
    public void recycledTreesKeepTheFarToNearOrder() throws Exception {
        MyGame game = new MyGame();
        set(game, "speedZ", 128 * 20);
        for (int frame = 0; frame < 200; frame++) {
            game.moveTree();
            int[] treeZ = ints(game, "treeZ");
            for (int i = 1; i < treeZ.length; i++) {
                assertTrue(treeZ[i - 1] >= treeZ[i] && treeZ[i] > 0);
            }
        }
    }

    @Test
    public void randomIntIsFromMinToBelowMax() {
        // Equal bounds return that bound. Otherwise 2000 draws must stay in -3 up to 2 and hit
        // both ends.
        assertEquals(7, Randomize.getRandomInt(7, 7));
        boolean low = false, high = false;
        for (int i = 0; i < 2000; i++) {
            int r = Randomize.getRandomInt(-3, 3);
            assertTrue(r >= -3 && r < 3);
            low |= r == -3;
            high |= r == 2;
        }
        assertTrue(low && high);
    }
}
