/*
 * Holds a user's profile as fastjson parses it: identity and avatar, a pay-password flag, balances
 * kept as strings, and counts of orders in several states grouped into purchase, supply and
 * consumption sections. Many int status flags follow, and only some fields carry JSONField names,
 * while the rest bind by their field names. A notice object of the nested NoticeDialog2.NoticeInfo
 * type is stored too, so this model depends on that widget class. The accessors only read and
 * write fields, without validating or converting anything.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.widget.NoticeDialog2;

public class RspUserInfo {

    /**
     * The field is spelled Id with a capital letter, while its accessors are getId and setId.
     */
    private int Id;
    /**
     * The wire key head_pic fills avatar.
     */
    @JSONField(name = "head_pic")
    private String avatar;
    private String nickname;
    private String sex;
    /**
     * An int flag rather than a boolean; its values are not interpreted here.
     */
    private int isPayPwd;
    /**
     * These amounts are Strings, so any arithmetic needs the caller to parse them, and each is
     * null when its key is absent.
     */
    private String withdrawFruit;
    private String totalFruit;
    private String flower;
    //我的进货单
    private int waitCheck;//待审核
    private int checking;//审核中
    /**
     * The wire key purchaseWaitNum differs from the field name, so keep the annotation when
     * renaming the field.
     */
    @JSONField(name = "purchaseWaitNum")
    private int purchaseWaitReceiptNumber;//待付款
    /**
     * Read from purchaseCancelNum.
     */
    @JSONField(name = "purchaseCancelNum")
    private int purchaseCancelNumber;//已取消

    //货源中心
    private int supplyWaitCheck; //供货待审核
    /**
     * The supply-section counts have no annotation, so their JSON keys are the field names
     * themselves.
     */
    private int supplyWaitPay; //供货待付款
    private int supplyWaitComment; //供货待评价

    //消费中心
    private int selfWaitCheck;//消费待审核
    private int selfChecking;//消费已审核 

	/*创业基金*/
    @JSONField(name = "qrcode")
    private String qrCode;    //二维码
    /**
     * An int whose values are not interpreted in this class; an absent key leaves 0.
     */
    private int status; //状态

    /**
     * Read from commentNum.
     */
    @JSONField(name = "commentNum")
    private int commentNumber;

    //纳税类型
    @JSONField(name = "taxpayer_type")
    private int taxpayerType;

    //是否开通线上付款
    @JSONField(name = "online_pay_status")
    private int onlinePayStatus;

    //是否可以上传药品
    @JSONField(name = "medicine_status")
    private int medStatus;

    //是否实名认证
    @JSONField(name = "certificationStatus")
    private int certificationStatus;

    //是否查看发票
    @JSONField(name = "invoiceStatus")
    private int invoiceStatus;

    /**
     * No annotation, so it binds under the key electInvoiceStatus.
     */
    private int electInvoiceStatus;

    //复购力中心是否开通
    @JSONField(name = "repurchaseStatus")
    private int repurchaseStatus;

    //公司名称
    private String companyName;

    //是否允许上报
    private int isAllowReport;

    //公告
    private NoticeDialog2.NoticeInfo merNotice;

    /**
     * An int with no annotation, bound by name; its values are not interpreted here.
     */
    private int role;
    //转账提示
    private String transferTips;

    //是否显示待结算
    private int isWaitSettleVisible;

    public int getId() {
        return Id;
    }

    /**
     * The assignment works without this. only because the parameter id and the field Id differ in
     * case. Naming the parameter Id would turn the line into a self-assignment that leaves the
     * field unchanged.
     */
    public void setId(int id) {
        Id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIsPayPwd() {
        return isPayPwd;
    }

    public void setIsPayPwd(int isPayPwd) {
        this.isPayPwd = isPayPwd;
    }

    public String getWithdrawFruit() {
        return withdrawFruit;
    }

    public void setWithdrawFruit(String withdrawFruit) {
        this.withdrawFruit = withdrawFruit;
    }

    public String getTotalFruit() {
        return totalFruit;
    }

    public void setTotalFruit(String totalFruit) {
        this.totalFruit = totalFruit;
    }

    public String getFlower() {
        return flower;
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }

    public int getWaitCheck() {
        return waitCheck;
    }

    public void setWaitCheck(int waitCheck) {
        this.waitCheck = waitCheck;
    }

    public int getChecking() {
        return checking;
    }

    public void setChecking(int checking) {
        this.checking = checking;
    }

    public int getSupplyWaitPay() {
        return supplyWaitPay;
    }

    public void setSupplyWaitPay(int supplyWaitPay) {
        this.supplyWaitPay = supplyWaitPay;
    }

    public int getSupplyWaitCheck() {
        return supplyWaitCheck;
    }

    public void setSupplyWaitCheck(int supplyWaitCheck) {
        this.supplyWaitCheck = supplyWaitCheck;
    }

    public int getSupplyWaitComment() {
        return supplyWaitComment;
    }

    public void setSupplyWaitComment(int supplyWaitComment) {
        this.supplyWaitComment = supplyWaitComment;
    }

    /**
     * These accessors come before their field is declared further down; Java resolves members
     * regardless of declaration order.
     */
    public int getSelfWaitSettlement() {
        return selfWaitSettlement;
    }

    public void setSelfWaitSettlement(int selfWaitSettlement) {
        this.selfWaitSettlement = selfWaitSettlement;
    }

    /**
     * Although it sits among the methods, this is an ordinary field, bound under the key
     * selfWaitSettlement.
     */
    private int selfWaitSettlement; //消费待结算

    public int getSelfWaitCheck() {
        return selfWaitCheck;
    }

    public void setSelfWaitCheck(int selfWaitCheck) {
        this.selfWaitCheck = selfWaitCheck;
    }

    public int getSelfChecking() {
        return selfChecking;
    }

    public void setSelfChecking(int selfChecking) {
        this.selfChecking = selfChecking;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPurchaseCancelNumber() {
        return purchaseCancelNumber;
    }

    public void setPurchaseCancelNumber(int purchaseCancelNumber) {
        this.purchaseCancelNumber = purchaseCancelNumber;
    }

    public int getPurchaseWaitReceiptNumber() {
        return purchaseWaitReceiptNumber;
    }

    public void setPurchaseWaitReceiptNumber(int purchaseWaitReceiptNumber) {
        this.purchaseWaitReceiptNumber = purchaseWaitReceiptNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getTaxpayerType() {
        return taxpayerType;
    }

    public void setTaxpayerType(int taxpayerType) {
        this.taxpayerType = taxpayerType;
    }

    public int getOnlinePayStatus() {
        return onlinePayStatus;
    }

    public void setOnlinePayStatus(int onlinePayStatus) {
        this.onlinePayStatus = onlinePayStatus;
    }

    public int getMedStatus() {
        return medStatus;
    }

    public void setMedStatus(int medStatus) {
        this.medStatus = medStatus;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public int getElectInvoiceStatus() {
        return electInvoiceStatus;
    }

    public void setElectInvoiceStatus(int electInvoiceStatus) {
        this.electInvoiceStatus = electInvoiceStatus;
    }

    public int getRepurchaseStatus() {
        return repurchaseStatus;
    }

    public void setRepurchaseStatus(int repurchaseStatus) {
        this.repurchaseStatus = repurchaseStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getIsAllowReport() {
        return isAllowReport;
    }

    public void setIsAllowReport(int isAllowReport) {
        this.isAllowReport = isAllowReport;
    }

    /**
     * Returns the nested NoticeInfo as stored, which is null when the response has no merNotice
     * key.
     */
    public NoticeDialog2.NoticeInfo getMerNotice() {
        return merNotice;
    }

    public void setMerNotice(NoticeDialog2.NoticeInfo merNotice) {
        this.merNotice = merNotice;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTransferTips() {
        return transferTips;
    }

    public void setTransferTips(String transferTips) {
        this.transferTips = transferTips;
    }

    /**
     * An int flag; this class does not interpret its values.
     */
    public int getIsWaitSettleVisible() {
        return isWaitSettleVisible;
    }

    public void setIsWaitSettleVisible(int isWaitSettleVisible) {
        this.isWaitSettleVisible = isWaitSettleVisible;
    }
}
