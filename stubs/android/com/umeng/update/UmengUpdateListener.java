// Stand-in for the umeng update SDK, which no registry serves: receives the result of an update
// check (status 0 = an update exists, 1 = none, other = the check failed).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
