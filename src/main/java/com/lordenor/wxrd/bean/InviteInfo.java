/*
 * Holds invite-page data behind getters and setters: a ShareInfo, a thumbnail, a title and two
 * lists of id/content items. The setters store the passed list references as they are, so a caller
 * that keeps a list and edits it later changes this object too.
 */
package com.lordenor.wxrd.bean;

import com.lordenor.wxrd.share.ShareInfo;

import java.util.ArrayList;

public class InviteInfo {

  private ShareInfo share;
  private String thumb;
  private String title;
  private ArrayList<InviteInfoItem> items;
  private ArrayList<InviteInfoItem> reward;

  public String getThumb() {
    return thumb;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ArrayList<InviteInfoItem> getItems() {
    return items;
  }

  public void setItems(ArrayList<InviteInfoItem> items) {
    this.items = items;
  }

  public ArrayList<InviteInfoItem> getReward() {
    return reward;
  }

  public void setReward(ArrayList<InviteInfoItem> reward) {
    this.reward = reward;
  }

  public ShareInfo getShare() {
    return share;
  }

  public void setShare(ShareInfo share) {
    this.share = share;
  }

  /**
   * This is a non-static inner class, so each item holds a reference to an enclosing InviteInfo,
   * and creating one directly needs an outer instance.
   */
  public class InviteInfoItem {
    public String id;
    public String content;
  }
}
