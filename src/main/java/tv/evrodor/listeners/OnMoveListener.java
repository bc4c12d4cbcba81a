/*
 * Callback that receives a move's horizontal and vertical offsets as floats.
 */
package tv.evrodor.listeners;

public interface OnMoveListener {

    void onMove(float dx, float dy);
}
