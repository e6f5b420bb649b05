package com.md.opsm.util;

import com.obvadex.zkad.utils.MD5Util;

public class MD5 {
    /** Lower-case hex MD5, the one implementation in zkad's MD5Util. */
    public static String getMD5Code(String text) {
        return MD5Util.MD5(text);
    }
}
