/*
 * Stand-in for a seekbar library's final-value listener, which no registry serves: told the
 * value the CrystalSeekbar stand-in is left at when the finger lifts.
 */
package seekbarlistener;

public interface SeekbarFinalValueListener {
    void finalValue(Number value);
}
