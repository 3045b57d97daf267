/*
 * Stand-in for the card scanner's recognition engine (DataCallBack), a native recognition engine
 * that can't be had: the callback through which the host hears the scanner's outcome.
 */
package dalravex.engine;

public interface DataCallBack {

    /** The camera can't be used, so the scanner did not open. */
    void onCameraDenied();

    /** A scan ended; the host reads DRManager.getResult() now. */
    void onCardDetected(boolean success);
}
