// Stand-in for the Weex SDK's WXDomObject: the DOM node behind a component (the stand-in host builds no DOM, so it is empty).
package com.taobao.weex.dom;

public class WXDomObject {
}
