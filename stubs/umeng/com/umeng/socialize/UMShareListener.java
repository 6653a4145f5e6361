// Stand-in for Umeng share's UMShareListener, not the real library.
package com.umeng.socialize;

/**
 * Share results; the stand-in hands sharing to the system chooser and reports nothing here.
 */
public interface UMShareListener {
}
