// Stand-in for the Cocos2d-x engine's Java-to-JS bridge: there is no JS engine, so each script is printed on standard output, a line each.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        System.out.println(value);
    }
}
