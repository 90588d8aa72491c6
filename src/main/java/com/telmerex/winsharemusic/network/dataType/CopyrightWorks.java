package com.telmerex.winsharemusic.network.dataType;

/**
 * Converted by SimpleWorks.getSimpleWorks, which copies worksId, name, logo and type only.
 */
public class CopyrightWorks {
    public String worksId;
    public String name;
    public String logo;
    public String status;
    public String type;
    public String applyDate;
}
