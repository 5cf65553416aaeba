/*
 * Binds twelve view fields of RedPacketFirstActivity to views looked up by resource id, and
 * returns an unbinder that later sets those same fields back to null. For each field, bind asks
 * the finder for a required view in the source, casts it to the field's type and assigns it to the
 * target. The quoted field name is the description passed along with each lookup. The returned
 * unbinder works once: after its first unbind it drops the target, so a second call throws.
 */
package com.lordenor.wxrd.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quavanor.wxkd.R;

public class RedPacketFirstActivity$$ViewBinder<T extends RedPacketFirstActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder keeps the same target, so its unbind can clear exactly the fields assigned
    // below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.ivRedDown = finder.castView(finder.findRequiredView(source, R.id.iv_red_down,
        "field 'ivRedDown'"), R.id.iv_red_down, "field 'ivRedDown'");
    target.ivRedPacket = finder.castView(finder.findRequiredView(source, R.id.iv_red_packet,
        "field 'ivRedPacket'"), R.id.iv_red_packet, "field 'ivRedPacket'");
    target.llLogin = finder.castView(finder.findRequiredView(source, R.id.ll_login,
        "field 'llLogin'"), R.id.ll_login, "field 'llLogin'");
    target.tvPrompt = finder.castView(finder.findRequiredView(source, R.id.tv_prompt,
        "field 'tvPrompt'"), R.id.tv_prompt, "field 'tvPrompt'");
    target.tvMoney = finder.castView(finder.findRequiredView(source, R.id.tv_money,
        "field 'tvMoney'"), R.id.tv_money, "field 'tvMoney'");
    target.tvInviteCode = finder.castView(finder.findRequiredView(source, R.id.tv_invite_code,
        "field 'tvInviteCode'"), R.id.tv_invite_code, "field 'tvInviteCode'");
    target.llResult = finder.castView(finder.findRequiredView(source, R.id.ll_result,
        "field 'llResult'"), R.id.ll_result, "field 'llResult'");
    target.ivClosePacket = finder.castView(finder.findRequiredView(source, R.id.iv_close_packet,
        "field 'ivClosePacket'"), R.id.iv_close_packet, "field 'ivClosePacket'");
    target.btnView = finder.castView(finder.findRequiredView(source, R.id.btn_view,
        "field 'btnView'"), R.id.btn_view, "field 'btnView'");
    target.llRedUp = finder.castView(finder.findRequiredView(source, R.id.ll_red_up,
        "field 'llRedUp'"), R.id.ll_red_up, "field 'llRedUp'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title,
        "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.red_packet_from_text = finder.castView(finder.findRequiredView(source,
        R.id.red_packet_from_text, "field 'red_packet_from_text'"), R.id.red_packet_from_text,
        "field 'red_packet_from_text'");
    return unbinder;
  }

  /**
   * Protected hook, so a subclass binder can return its own InnerUnbinder that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends RedPacketFirstActivity> implements Unbinder {
    /**
     * Becomes null after the first unbind and so also serves as the already-unbound flag.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here instead of touching an activity whose fields were already
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must list the same fields that bind assigns; a field bound there but not cleared here keeps
     * its view reference after unbind.
     */
    protected void unbind(T target) {
      target.ivRedDown = null;
      target.ivRedPacket = null;
      target.llLogin = null;
      target.tvPrompt = null;
      target.tvMoney = null;
      target.tvInviteCode = null;
      target.llResult = null;
      target.ivClosePacket = null;
      target.btnView = null;
      target.llRedUp = null;
      target.tvTitle = null;
      target.red_packet_from_text = null;
    }
  }
}
