/*
 * Registers this app's Weex modules and components under the names that JS pages use to reach
 * them. init throws WXException when a registration fails. It has to run before any page that uses
 * these names renders.
 */
package com.aldemex.weexframe;

import android.content.Context;

import com.aldemex.weexframe.ibp.navigator.IBPNavigatorModule;
import com.aldemex.weexframe.weex.component.SignatureComponent;
import com.aldemex.weexframe.weex.component.WXBarChart;
import com.aldemex.weexframe.weex.component.WXEditView;
import com.aldemex.weexframe.weex.component.WXLineChart;
import com.aldemex.weexframe.weex.component.WXPieChart;
import com.aldemex.weexframe.weex.component.WXRingChart;
import com.aldemex.weexframe.weex.module.PhotoPreviewModule;
import com.aldemex.weexframe.weex.module.SelectModule;
import com.aldemex.weexframe.weex.module.UploadFileModule;
import com.aldemex.weexframe.weex.module.VersionModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * Registers the weexframe modules and components with Weex. Named in
 * assets/moduleReflect/weexframe.properties, so ModuleInitUtils calls init at start-up.
 */
public class WeexFrameModuleInit {

    public void init(Context context) throws WXException {
        // Module names are the JS-side keys: weex.requireModule("version") returns VersionModule,
        // so renaming an entry breaks every page that calls it.
        WXSDKEngine.registerModule("ibpNavigator", IBPNavigatorModule.class);
        WXSDKEngine.registerModule("photoPreview", PhotoPreviewModule.class);
        WXSDKEngine.registerModule("select", SelectModule.class);
        WXSDKEngine.registerModule("uploadFile", UploadFileModule.class);
        WXSDKEngine.registerModule("version", VersionModule.class);

        // Component names become the tags pages write, for example <lineChart> creates a
        // WXLineChart.
        WXSDKEngine.registerComponent("signature", SignatureComponent.class);
        WXSDKEngine.registerComponent("barChart", WXBarChart.class);
        WXSDKEngine.registerComponent("editView", WXEditView.class);
        WXSDKEngine.registerComponent("lineChart", WXLineChart.class);
        WXSDKEngine.registerComponent("pieChart", WXPieChart.class);
        WXSDKEngine.registerComponent("ringChart", WXRingChart.class);
    }
}
