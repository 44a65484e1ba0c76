/*
 * Inflates the picker layout from the options' layout resource and styles its buttons, title, bars
 * and wheel from the PickerOptions. It keeps the inflated root and attaches it to the activity's
 * decor view on show. Submit reports the wheel's current index as the first option, with 0 for the
 * second and third, then removes the root. Cancel, or a root click when cancelable, removes the
 * root without reporting.
 */
package com.aldemex.weexframe.weex.module.picker.select.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.weex.module.picker.base.configure.PickerOptions;

import java.util.List;

/**
 * A bottom panel with cancel / title / submit over a wheel of options.
 * Submit hands the chosen index to the OnOptionsSelectListener and closes the panel.
 */
public class OptionsPickerView<T> implements View.OnClickListener {

    private final PickerOptions mPickerOptions;
    private final ViewGroup rootView;
    private final WheelView wheel;

    public OptionsPickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        Context context = pickerOptions.context;
        // Inflated with no parent, so show can add it to the decor view later.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(pickerOptions.layoutRes, null, false);
        // The root listens for clicks so that a tap outside the buttons reaches onClick.
        rootView.setOnClickListener(this);

        TextView btnSubmit = rootView.findViewById(R.id.btnSubmit);
        TextView btnCancel = rootView.findViewById(R.id.btnCancel);
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setText(TextUtils.isEmpty(pickerOptions.textContentConfirm)
                ? context.getString(R.string.weexframe_picker_submit) : pickerOptions.textContentConfirm);
        btnCancel.setText(TextUtils.isEmpty(pickerOptions.textContentCancel)
                ? context.getString(R.string.weexframe_picker_cancel) : pickerOptions.textContentCancel);
        tvTitle.setText(pickerOptions.textContentTitle == null ? "" : pickerOptions.textContentTitle);
        btnSubmit.setTextColor(pickerOptions.textColorConfirm);
        btnCancel.setTextColor(pickerOptions.textColorCancel);
        tvTitle.setTextColor(pickerOptions.textColorTitle);
        // Sizes are applied in sp, the unit the builder documents.
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeSubmitCancel);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeSubmitCancel);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeTitle);
        rootView.findViewById(R.id.rv_topbar).setBackgroundColor(pickerOptions.bgColorTitle);
        rootView.findViewById(R.id.optionspicker).setBackgroundColor(pickerOptions.bgColorWheel);

        wheel = rootView.findViewById(R.id.options1);
        // WheelView converts this size from sp itself.
        wheel.setTextSize(pickerOptions.textSizeContent);
        wheel.setTextColorOut(pickerOptions.textColorOut);
        wheel.setTextColorCenter(pickerOptions.textColorCenter);
        wheel.setDividerColor(pickerOptions.dividerColor);
        wheel.setLineSpacingMultiplier(pickerOptions.lineSpacingMultiplier);
    }

    /** One level of options: the callers pass no second or third level. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        wheel.setItems(options1Items);
    }

    /** Shown over the activity's content (the caller asks for no dialog window). */
    public void show() {
        // The options' context must be an Activity; any other Context fails this cast.
        ViewGroup decorView = (ViewGroup) ((Activity) mPickerOptions.context).getWindow().getDecorView();
        // show must not be called again before dismiss, because addView throws for a view that
        // already has a parent.
        decorView.addView(rootView);
    }

    private void dismiss() {
        // Does nothing when the root is not attached, so dismissing twice has no effect.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            if (mPickerOptions.optionsSelectListener != null) {
                // The index is read at click time, after the wheel has settled from the last drag.
                mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, v);
            }
            // The panel closes even when no listener is set.
            dismiss();
        } else if (v.getId() == R.id.btnCancel || mPickerOptions.cancelable) {
            // Anything else that is clicked is the dimmed area outside the panel.
            dismiss();
        }
    }
}
