/*
 * Stand-in for the card scanner's recognition engine (DictManager), a native recognition engine
 * that can't be had: without the engine no recognition core (dictionary and licence) is set up,
 * so hasInit answers false and the scanner says so.
 */
package dalravex.exocrengine;

public class DictManager {

    private DictManager() {
    }

    public static boolean hasInit() {
        return false;
    }
}
