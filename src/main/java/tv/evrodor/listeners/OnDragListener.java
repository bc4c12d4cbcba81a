/*
 * Callback that receives a drag's horizontal and vertical offsets as floats.
 */
package tv.evrodor.listeners;

public interface OnDragListener {

    void onDrag(float dx, float dy);
}
