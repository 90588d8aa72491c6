/*
 * Defines a read-only lookup from the server's userType code to the badge text shown on screen.
 * get returns null for any code without an entry, and any change throws
 * UnsupportedOperationException.
 */
package com.telmerex.winsharemusic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 常量
 */
public class Constant {

    /**
     * 用户身份代码 -> 显示的身份标签. Codes are the ones the server sends in userType (the same
     * codes as R.array.userType, "代码;描述"). Only musicians carry a label; an ordinary member
     * ("Member") has no entry, so screens hide the badge for them.
     */
    public static final Map<String, String> USER_TYPE_NAMES;

    static {
        Map<String, String> names = new HashMap<>(1);
        names.put("MusicPerson", "音乐人");
        USER_TYPE_NAMES = Collections.unmodifiableMap(names);
    }
}
