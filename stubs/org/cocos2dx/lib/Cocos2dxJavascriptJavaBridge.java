// Stand-in for the cocos2d-x JS bridge: there is no JS engine here, so it takes the script and
// reports success (0); NativeCallJS logs each script it sends.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        return 0;
    }
}
