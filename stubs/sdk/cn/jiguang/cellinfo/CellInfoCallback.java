// Stand-in for the JCore SDK (cn.jiguang.cellinfo): told when a cell-info collection has finished.
package cn.jiguang.cellinfo;

public interface CellInfoCallback {
    void onComplete();
}
