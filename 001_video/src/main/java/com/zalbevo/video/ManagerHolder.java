/*
 * Holds the single DianViewAdManager, created when this class is first initialized.
 */
package com.zalbevo.video;

final class ManagerHolder {
    static final DianViewAdManager instance = new DianViewAdManager();
}
