package org.solmera.plugin.time.picker.base.listener;

/**
 * Called whenever a wheel of the picker settles on another item.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
