// Stand-in for the umeng update SDK, which no registry serves: the description of an available
// update. The stand-in never finds one, so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
