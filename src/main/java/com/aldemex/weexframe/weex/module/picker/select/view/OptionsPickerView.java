package com.aldemex.weexframe.weex.module.picker.select.view;

import android.app.Activity;
import android.app.Dialog;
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
 * A bottom panel with cancel / title / submit over up to three linked wheels of options.
 * Submit hands the chosen indexes to the OnOptionsSelectListener and closes the panel.
 */
public class OptionsPickerView<T> implements View.OnClickListener {

    private final PickerOptions mPickerOptions;
    private final ViewGroup rootView;
    private final WheelView[] wheels = new WheelView[3];
    private Dialog dialog;

    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        Context context = pickerOptions.context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(pickerOptions.layoutRes, null, false);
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
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeSubmitCancel);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeSubmitCancel);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeTitle);
        rootView.findViewById(R.id.rv_topbar).setBackgroundColor(pickerOptions.bgColorTitle);
        rootView.findViewById(R.id.optionspicker).setBackgroundColor(pickerOptions.bgColorWheel);

        int[] ids = {R.id.options1, R.id.options2, R.id.options3};
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            WheelView wheel = rootView.findViewById(ids[i]);
            wheel.setTextSize(pickerOptions.textSizeContent);
            wheel.setTextColorOut(pickerOptions.textColorOut);
            wheel.setTextColorCenter(pickerOptions.textColorCenter);
            wheel.setDividerColor(pickerOptions.dividerColor);
            wheel.setLineSpacingMultiplier(pickerOptions.lineSpacingMultiplier);
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    onWheelSelected(level);
                }
            });
            wheels[i] = wheel;
        }
    }

    /**
     * @param options2Items per item of the first level, the items of the second (null: one level)
     * @param options3Items per first and second item, the items of the third (null: no third level)
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels[0].setItems(options1Items);
        wheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        linkLevels(0);
    }

    /** Refills the wheels below the given level from the current choices above them. */
    private void linkLevels(int level) {
        int i1 = wheels[0].getCurrentItem();
        if (level < 1 && options2Items != null) {
            wheels[1].setItems(i1 < options2Items.size() ? options2Items.get(i1) : null);
        }
        if (level < 2 && options3Items != null) {
            int i2 = wheels[1].getCurrentItem();
            List<List<T>> thirds = i1 < options3Items.size() ? options3Items.get(i1) : null;
            wheels[2].setItems(thirds != null && i2 < thirds.size() ? thirds.get(i2) : null);
        }
    }

    private void onWheelSelected(int level) {
        linkLevels(level);
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(
                    wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem());
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (mPickerOptions.isDialog) {
            dialog = new Dialog(mPickerOptions.context);
            dialog.setCancelable(mPickerOptions.cancelable);
            dialog.setContentView(rootView);
            dialog.show();
        } else {
            ViewGroup decorView = (ViewGroup) ((Activity) mPickerOptions.context).getWindow().getDecorView();
            decorView.addView(rootView);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : rootView.getParent() != null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            if (mPickerOptions.optionsSelectListener != null) {
                mPickerOptions.optionsSelectListener.onOptionsSelect(wheels[0].getCurrentItem(),
                        wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), v);
            }
            dismiss();
        } else if (v.getId() == R.id.btnCancel || mPickerOptions.cancelable) {
            // Anything else that is clicked is the dimmed area outside the panel.
            dismiss();
        }
    }
}
