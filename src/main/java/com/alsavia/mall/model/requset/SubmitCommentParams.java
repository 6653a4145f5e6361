/*
 * Carries one order comment to the server as a multipart request: the order id, a merchant value,
 * the text, an anony value and up to nine image files. The constructor fixes the id and turns on
 * multipart, and the setters fill in the rest before the request is sent. xUtils builds the
 * request's parameters from these fields by name, so each field name is the name the server
 * receives.
 */
package com.alsavia.mall.model.requset;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Consumer/ajax_OrderComment")
public class SubmitCommentParams extends xParams {
    private String id;
    private int merchant;
    private String content;
    /**
     * This is an int, so it has no unset state; if setAnony is never called, the value 0 is sent.
     */
    private int anony;
    /**
     * There are nine fixed slots rather than a list because each slot's field name becomes its own
     * part name. Any slot that is never set stays null.
     */
    private File imgs1;
    private File imgs2;
    private File imgs3;
    private File imgs4;
    private File imgs5;
    private File imgs6;
    private File imgs7;
    private File imgs8;
    private File imgs9;

    public SubmitCommentParams(String id) {
        this.id = id;
        // Multipart is set at construction instead of relying on xParams' addBodyParameter hook,
        // because that hook only fires when a File is passed through that method.
        setMultipart(true);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMerchant() {
        return merchant;
    }

    public void setMerchant(int merchant) {
        this.merchant = merchant;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAnony() {
        return anony;
    }

    public void setAnony(int anony) {
        this.anony = anony;
    }

    public File getImgs1() {
        return imgs1;
    }

    public void setImgs1(File imgs1) {
        this.imgs1 = imgs1;
    }

    public File getImgs2() {
        return imgs2;
    }

    public void setImgs2(File imgs2) {
        this.imgs2 = imgs2;
    }

    public File getImgs3() {
        return imgs3;
    }

    public void setImgs3(File imgs3) {
        this.imgs3 = imgs3;
    }

    public File getImgs4() {
        return imgs4;
    }

    public void setImgs4(File imgs4) {
        this.imgs4 = imgs4;
    }

    public File getImgs5() {
        return imgs5;
    }

    public void setImgs5(File imgs5) {
        this.imgs5 = imgs5;
    }

    public File getImgs6() {
        return imgs6;
    }

    public void setImgs6(File imgs6) {
        this.imgs6 = imgs6;
    }

    public File getImgs7() {
        return imgs7;
    }

    public void setImgs7(File imgs7) {
        this.imgs7 = imgs7;
    }

    public File getImgs8() {
        return imgs8;
    }

    public void setImgs8(File imgs8) {
        this.imgs8 = imgs8;
    }

    public File getImgs9() {
        return imgs9;
    }

    public void setImgs9(File imgs9) {
        this.imgs9 = imgs9;
    }
}
