package com.lordenor.wxrd.bean;

import android.support.annotation.IntDef;

/**
 * Describes one starter task: its int type, name, url, description, package name and int
 * task_status. The six constants give type its allowed values 0 to 5.
 */
public class NewBieTask {

  /**
   * type : 0
   * 0:输入绑定手机号；1：绘画新手任务；2：输入邀请码；3： 徒弟的徒弟；4：绑定微信；5：外链；
   * name : 绑定手机号
   * url : 如果是新手任务或者老带新，webView加载
   * description : 完成任务
   * pkg : com.example.paopao  包名打开应用
   * task_status : 1 // 0：去绑定；1：已绑定
   */

  public static final int BIND_PHONE = 0;
  public static final int NEW_TASK = 1;
  public static final int INVITE_CODE = 2;
  public static final int USER_APPRENTICE = 3;
  public static final int BIND_WX = 4;
  public static final int WAP = 5;

  @IntDef({ BIND_PHONE, NEW_TASK, INVITE_CODE, USER_APPRENTICE, BIND_WX, WAP })
  public @interface TaskType {

  }

  public int type;

  public String name;

  public String url;

  public String description;

  public String pkg;

  public int task_status;
}
