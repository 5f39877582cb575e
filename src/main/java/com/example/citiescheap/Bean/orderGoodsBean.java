/*
 * Holds one goods line of an order: code, picture reference, name, price, quantity and postage,
 * all as strings fixed at construction, plus a Bitmap that callers fill in later through setBitm.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class orderGoodsBean
{
    private String ordergoodsCodnum;   //商品编号
    private String ordergoodsPicture;  //商品图片
    /**
     * The only field with a setter; it starts null, since the constructor never sets it, until
     * setBitm supplies an image.
     */
    private Bitmap bitm;
    private String ordergoodsName;     //商品名称
    private String ordergoodsPrice;    //商品价格
    private String ordergoodsNum;      //商品数量
    private String postage;            //邮费

    public String getPostage() {
        return postage;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getOrdergoodsCodnum() {
        return ordergoodsCodnum;
    }


    public String getOrdergoodsPicture() {
        return ordergoodsPicture;
    }


    public String getOrdergoodsName() {
        return ordergoodsName;
    }


    public String getOrdergoodsPrice() {
        return ordergoodsPrice;
    }

    public String getOrdergoodsNum() {
        return ordergoodsNum;
    }

    /**
     * Price, quantity and postage stay as text, so any arithmetic on them needs parsing by the
     * caller; picture is the second argument and postage the last.
     */
    public orderGoodsBean(String ordergoodsCodnum, String ordergoodsPicture, String ordergoodsName, String ordergoodsPrice, String ordergoodsNum,String postage) {
        this.ordergoodsCodnum = ordergoodsCodnum;
        this.ordergoodsPicture =ordergoodsPicture;
        this.ordergoodsName = ordergoodsName;
        this.ordergoodsPrice = ordergoodsPrice;
        this.ordergoodsNum = ordergoodsNum;
        this.postage = postage;

    }

}
