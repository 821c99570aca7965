// Stand-in for the JCore SDK (cn.jiguang.util): where the device id was found (PushDeviceUtils stores the value minus one).
package cn.jiguang.util;

final class IdSource {
    static final int CACHED = 1;
    static final int SETTINGS = 2;
    static final int FILE = 3;
    static final int GENERATED = 4;

    private IdSource() {
    }
}
