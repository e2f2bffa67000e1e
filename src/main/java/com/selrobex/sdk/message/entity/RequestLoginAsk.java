/*
 * Encodes login credentials into a fixed 128-byte block made of two 64-byte slots, account first
 * and password second.
 */
package com.selrobex.sdk.message.entity;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.StringUtils;

/**
 * Description：登陆请求
 */
public class RequestLoginAsk implements IQuoteRequest {

    /**
     * 用户名
     */
    private String userAccount;

    /**
     * 密码
     */
    private String userPassword;

    /**
     * @param userAccount
     */
    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * @param userPassword
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * 将包的所有属性转成byte[]
     *
     * @return
     */
    @Override
    public byte[] toByteArray() {

	byte[] tempByte = new byte[getLength()];
	int index = 0;
	// A value that StringUtils.isBlank reports as blank leaves its slot all zero. Otherwise its
	// bytes in the platform default charset are copied, cut to 64 bytes, and shorter values are
	// zero-padded to the end of the slot.
	if (!StringUtils.isBlank(userAccount)) {
	    byte[] temp = userAccount.getBytes();
	    System.arraycopy(temp, 0, tempByte, index, (temp.length > 64 ? 64 : temp.length));
	}
	// Advances unconditionally, so the password always starts at offset 64 even when the account
	// is blank.
	index += 64;

	if (!StringUtils.isBlank(userPassword)) {
	    byte[] temp = userPassword.getBytes();
	    // The cut is made by bytes, so a multi-byte character can be split at the 64-byte
	    // boundary.
	    System.arraycopy(temp, 0, tempByte, index, (temp.length > 64 ? 64 : temp.length));
	}

	return tempByte;
    }

    /**
     * 返回对象的占用字节数
     *
     * @return
     */
    @Override
    public int getLength() {
	return 128;
    }

    /**
     * 校验参数
     */
    @Override
    public void check() throws Exception {

    }

    public String getUserAccount() {
	return userAccount;
    }

    public String getUserPassword() {
	return userPassword;
    }

}
