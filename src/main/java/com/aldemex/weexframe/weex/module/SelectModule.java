/*
 * Shows a single-column option picker for a Weex call and reports the chosen entry back to
 * JavaScript. openDialog parses a JSON message holding the options, title and button labels,
 * builds a styled OptionsPickerView and fills only its first level. The selection listener passes
 * the chosen index and string to callback, which wraps them as {data, index, result:"success"}.
 */
package com.aldemex.weexframe.weex.module;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.aldemex.weexframe.weex.module.picker.select.builder.OptionsPickerBuilder;
import com.aldemex.weexframe.weex.module.picker.select.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.solmera.plugin.time.picker.base.listener.OnOptionsSelectListener;

public class SelectModule extends WXModule {

    @JSMethod(uiThread = true)
    public void openDialog(String msg, final JSCallback jsCallback) {
        JSONArray options;
        // Labels start empty so that a message that fails to parse still yields a picker with
        // blank title and buttons.
        String title = "";
        String buttonCancel = "";
        String buttonConfirm = "";
        List<String> selected = null;
        try {
            JSONObject json = JSON.parseObject(msg);
            options = json.getJSONArray("options");
            title = json.getString("title");
            buttonConfirm = json.getString("confirmTitle");
            buttonCancel = json.getString("cancelTitle");
            // The options are re-serialized and read back as strings, so ["a","b"] becomes the
            // list a, b; if any step throws, selected stays null and the labels keep whatever was
            // read before the failure.
            selected = JSON.parseArray(options.toJSONString(), String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final because the listener captures it; with no usable options it stays empty and the
        // picker has nothing to choose.
        final List<String> datas = new ArrayList<>();
        if (selected != null) {
            datas.addAll(selected);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mWXSDKInstance.getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (datas.size() > options1) {
                    callback(options1, datas.get(options1), jsCallback);
                }

            }
        }).setCancelText(buttonCancel).setSubmitText(buttonConfirm)
                .setSubCalSize(14).setOutSideCancelable(false).setSubmitColor(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#333333")).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE)
                .isCenterLabel(false).setDividerColor(Color.parseColor("#e1e2e3")).setTextColorOut(Color.parseColor("#bec0c8"))
                .setTextColorCenter(Color.parseColor("#00bdff")).setContentTextSize(20).setLineSpacingMultiplier(2.2f)
                .setTitleText(title).isDialog(false).build();
        // The second and third levels are null, which makes this a single-column picker.
        pvOptions.setPicker(datas, null, null);
        pvOptions.show();
    }

    private void callback(int position, String value, JSCallback jsCallback) {
        // Nothing is reported when JS passed no callback.
        if (jsCallback != null) {
            JSONObject object = new JSONObject();
            object.put("data", value );
            object.put("index", position);
            object.put("result", "success");
            jsCallback.invoke(object);
        }
    }
}
