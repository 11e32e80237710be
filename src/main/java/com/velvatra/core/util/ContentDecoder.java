package com.velvatra.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 解码打包在 assets 中的预置策略: 内容为 JSON 的 Base64(UTF-8); 以 "{" 开头的内容按明文 JSON 原样返回
 */
public class ContentDecoder {

    public static String decode(String content) {
        String text = content.trim();
        if (text.startsWith("{")) {
            return text;
        }
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
