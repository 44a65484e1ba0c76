/*
 * Chooses the layout for a picker: the options type gets the options layout, and any other type
 * gets the time layout. Two public listener fields hold the callbacks for option selection and
 * selection change.
 */
package com.aldemex.weexframe.weex.module.picker.base.configure;

import com.aldemex.weexframe.R;

import org.solmera.plugin.time.picker.base.listener.OnOptionsSelectChangeListener;
import org.solmera.plugin.time.picker.base.listener.OnOptionsSelectListener;

public class PickerOptions extends org.solmera.plugin.time.picker.base.configure.PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;

    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;


    public PickerOptions(int type) {
        if (type == TYPE_PICKER_OPTIONS) {
            layoutRes = R.layout.pickerview_options;
        } else {
            layoutRes = R.layout.pickerview_time;
        }
    }

}
