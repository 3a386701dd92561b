package com.miratia.huarongdao.entity;

/**
 * One grid cell: the drawable resource id of its image and a label for it.
 */
public class Icon {
    private int iId;
    private String iName;

    public Icon(int iId, String iName) {
        this.iId = iId;
        this.iName = iName;
    }

    public int getiId() {
        return iId;
    }
}
