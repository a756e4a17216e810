package com.zalneno.smw.views.gridpasswordview;

/**
 * 密码展示样式
 */
public enum PasswordType
{
    /**
     * 数字密码
     */
    NUMBER,
    /**
     * 文本密码
     */
    TEXT,
    /**
     * 可见文本密码
     */
    TEXTVISIBLE,
    /**
     * 网络请求文本密码
     */
    TEXTWEB;
}
