package com.aldemex.weex.adapter;

import com.taobao.weex.adapter.IWXAccessibilityRoleAdapter;

/**
 * The spoken text of an accessibility role is the role key itself.
 */
public class DefaultAccessibilityRoleAdapter implements IWXAccessibilityRoleAdapter {
    @Override
    public String getRole(String key) {
        return key;
    }
}
