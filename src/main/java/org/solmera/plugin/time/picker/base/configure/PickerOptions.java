package org.solmera.plugin.time.picker.base.configure;

import android.content.Context;

/**
 * What a picker is built with: its layout, texts, colours (ARGB) and sizes (sp), and how it shows.
 */
public class PickerOptions {

    public int layoutRes;
    public Context context;

    public String textContentConfirm;
    public String textContentCancel;
    public String textContentTitle;

    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = 0xFF000000;
    public int bgColorWheel = 0xFFFFFFFF;
    public int bgColorTitle = 0xFFF5F5F5;

    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public int textSizeContent = 18;

    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public float lineSpacingMultiplier = 1.6f;

    /** Whether only the centre item carries a label; the options picker shows no labels. */
    public boolean isCenterLabel = true;
    /** Whether a tap outside the panel closes the picker. */
    public boolean cancelable = true;
    /** Shown in a dialog window instead of over the activity's content; the options picker takes only false. */
    public boolean isDialog;
}
