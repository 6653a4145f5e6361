/*
 * Builds a bind-bank-card request. It copies the card's id, number, bank, branch and holder from a
 * BankCardInfo, and adds the identity card number, an SMS code and a type value. The pay password
 * is hashed with MD5 before it is stored, so the plain text is never kept in a field.
 */
package com.alsavia.mall.model.requset;

import android.text.TextUtils;

import com.alsavia.mall.model.BankCardInfo;

import org.xutils.common.util.MD5;
import org.xutils.http.annotation.HttpRequest;

/**
 * 绑定银行卡参数
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "bank/ajax_BindCard")
@SuppressWarnings("unused")
public class BindBankParams extends xParams {

    /**
     * 银行卡信息id
     */
    String id;
    /**
     * 银行卡号
     */
    String bank_num;
    /**
     * 开户银行
     */
    String open_bank;
    /**
     * 开户支行
     */
    String open_bank_branch;
    /**
     * 开户姓名
     */
    String bank_account_name;
    /**
     * 开户银行账户身份证
     */
    String id_card;
    /**
     * 支付密码
     */
    String pay_password;
    /**
     * 短信验证码
     */
    String token;
    int type;

    public BindBankParams(BankCardInfo bankCard, String pwd, String identityCard, String smsCode, int paysource) {
        this.id = bankCard.getId();
        this.bank_num = bankCard.getNumber();
        this.open_bank = bankCard.getBelong();
        this.open_bank_branch = bankCard.getBranch();
        this.bank_account_name = bankCard.getHolder();
        this.id_card = identityCard;
        // Hashes only a non-empty password. A null or empty pwd leaves pay_password null.
        if (!TextUtils.isEmpty(pwd)) {
            this.pay_password = MD5.md5(pwd);
        }
        this.token = smsCode;
        // The paysource argument is stored as type.
        this.type = paysource;
    }

}
