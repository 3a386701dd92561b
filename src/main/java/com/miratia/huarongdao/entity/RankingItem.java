/*
 * Holds one ranking row: an image resource id, an account, and the time spent and date, both
 * already formatted as strings.
 */
package com.miratia.huarongdao.entity;

public class RankingItem {
    private String account;
    private String date;
    private String time_spent;
    private int img;

    public int getImg() {
        return img;
    }

    public String getDate() {
        return date;
    }


    public RankingItem(int img, String account, String time_spent, String date){
        this.img = img;
        this.account = account;
        this.time_spent = time_spent;
        this.date = date;
    }

    public String getAccount() {
        return account;
    }

    public String getTime_spent() {
        return time_spent;
    }
}
