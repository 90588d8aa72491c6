/*
 * Compact works reference attached to a Micropost; getSimpleWorks copies name, logo, type and
 * worksId into a new SimpleWorks, leaving author and authorId unset.
 */
package com.telmerex.winsharemusic.network.dataType;

public class SmallWorks {
    public String logo;
    public String name;     // 作品的名称
    public String type;     // 作品的类型
    public String author;     // 作品作者的名字
    public String worksId;  // 作品的ID
    public String authorId; // 作品的作者ID

    public static SimpleWorks getSimpleWorks(SmallWorks smallWorks){
        SimpleWorks temp = new SimpleWorks();
        temp.name = smallWorks.name;
        temp.logo = smallWorks.logo;
        temp.type = smallWorks.type;
        temp.worksId = smallWorks.worksId;
        return temp;
    }
}
