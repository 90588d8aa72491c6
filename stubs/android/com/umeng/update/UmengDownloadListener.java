// Stand-in for the umeng update SDK, which no registry serves: the listener for an update
// download. UpgradeManager only clears it (passes null), so it has no members here.
package com.umeng.update;

public interface UmengDownloadListener {
}
