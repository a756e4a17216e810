package com.zalneno.smw.views.gridpasswordview;

/**
 * 密码输入控件接口
 */
interface PasswordView
{

    /**
     * 设置密码监听器
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /**
     * 清除密码
     */
    void clearPassword();

    /**
     * Sets the whole password in one call, e.g. to prefill the grid.
     */
    void setPassword(String pass);

    /**
     * 获取密码
     */
    String getPassWord();

    /**
     * 设置密码输入类型
     *
     * @param passwordType 参见{@link PasswordType}
     */
    void setPasswordType(PasswordType passwordType);

    /**
     * 切换密码可见性
     */
    void togglePasswordVisibility();

    /**
     * 设置密码是否可见
     *
     * @param passwordVisibility true为显示密码
     */
    void setPasswordVisibility(boolean passwordVisibility);
}
