/*
 * Pairs a goods id with its name as two strings set once by the constructor, with getters and no
 * setters.
 */
package com.example.citiescheap.Bean;

public class pingjiaGoodsIDName
{
    private String goodscodum;  //商品id
    private String goodsName;   //商品名称


    public String getGoodscodum() {
        return goodscodum;
    }

    public String getGoodsName() {
        return goodsName;
    }


    public pingjiaGoodsIDName(String goodscodum, String goodsName) {
        this.goodscodum = goodscodum;
        this.goodsName = goodsName;


    }


}
