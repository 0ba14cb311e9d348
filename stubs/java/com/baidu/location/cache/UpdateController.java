// Stand-in for the Baidu location SDK (com.baidu.location) internals: controller of SDK jar updates; this stand-in has no update server, so no update is ever needed.
package com.baidu.location.cache;

public class UpdateController {

    public boolean isJarUpdateNeeded() {
        return false;
    }

    public void updateJar() {
    }
}
