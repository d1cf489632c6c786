/*
 * Callback run once an ad closes, to continue the flow.
 */
package com.xiao.film.player.gdt;

/**
 * 关闭广告后，执行的方法
 */
public interface GDTDoNextListener {
    void doNext();
}
