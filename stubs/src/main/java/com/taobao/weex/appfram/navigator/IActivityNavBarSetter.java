// Stand-in for the Weex SDK's IActivityNavBarSetter: a host hook that may take over navigator push/pop.
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
    boolean push(String param);

    boolean pop(String param);
}
