/*
 * Draws a pseudo-random int in [min, max) from one shared generator; equal bounds return min.
 */
package calmevik;

import java.util.Random;

/**
 *
 * a générátor osztály
 */
public class Randomize
{
  private static Random rnd = new Random();

  public static int getRandomInt(int min, int max)
  {
    if (min == max)
    {
      return min;
    }
    
    return min + Math.abs(rnd.nextInt() % (max - min));
  }
}
