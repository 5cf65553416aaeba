/*
 * Describes one share panel entry: a label, an icon resource id and an enum name held privately
 * behind getters and setters, plus a public accountLogo field that is set directly.
 */
package com.lordenor.wxrd.bean;

public class ShareViewItem {
    private String shareItem;
    private int iconRes;
    private String enumName;
    public String accountLogo;

    public String getShareItem() {
        return shareItem;
    }

    public void setShareItem(String shareItem) {
        this.shareItem = shareItem;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getEnumName() {
        return enumName;
    }

    public void setEnumName(String enumName) {
        this.enumName = enumName;
    }
}
