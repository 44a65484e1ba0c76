// Stand-in for the Weex SDK's accessibility role adapter interface: the spoken text for a role key.
package com.taobao.weex.adapter;

public interface IWXAccessibilityRoleAdapter {
    String getRole(String key);
}
