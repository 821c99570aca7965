// Stand-in for the JCore SDK (cn.jiguang.crash): one tag or the alias set on this device.
package cn.jiguang.crash;

final class TagAliasEntry {
    final String value;
    final boolean alias;

    TagAliasEntry(String value, boolean alias) {
        this.value = value;
        this.alias = alias;
    }

    @Override
    public String toString() {
        return value;
    }
}
