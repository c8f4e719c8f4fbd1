/*
 * Stand-in for a seekbar library's change listener, which no registry serves: told each value
 * the CrystalSeekbar stand-in passes through while it is dragged.
 */
package seekbarlistener;

public interface SeekbarChangeListener {
    void valueChanged(Number value);
}
