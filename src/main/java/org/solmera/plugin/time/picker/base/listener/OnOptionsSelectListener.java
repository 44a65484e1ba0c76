package org.solmera.plugin.time.picker.base.listener;

import android.view.View;

/**
 * Called when the picker is submitted, with the chosen index of each level.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
