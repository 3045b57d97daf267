/*
 * Stand-in for the card scanner's recognition engine (ViewEvent), a native recognition engine
 * that can't be had: a DataCallBack for scan mode, where the scanner keeps scanning after each
 * detection instead of closing.
 */
package dalravex.engine;

public interface ViewEvent extends DataCallBack {
}
