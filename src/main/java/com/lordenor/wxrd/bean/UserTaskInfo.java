/*
 * Holds a sign-in and task response: sign-in counters and scores, reward rules per count, three
 * lists of task entries, sign-in time and status lists, and a chest. It extends ResponseInfo, and
 * all of its fields are public. canOpenChest is the only logic.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到bean
 *
 */

public class UserTaskInfo extends ResponseInfo {
    public int is_sign;
    public int sign_num;
    public String date;
    public int sign_interrupt;
    public int sign_nums;
    public int next_score;
    public int score;
    public ArrayList<String> rolling;
    public ArrayList<SignRule> nums;
    public ArrayList<TaskInfo> task;
    public ArrayList<TaskInfo> daily_task;
    public ArrayList<TaskInfo> new_task;// 签到新任务
    public List<String> sign_time;// 累计签到时间点
    public List<String> sign_stauts;// 累计签到状态
    public Chest chest;

    /**
     * True only when a chest is present and its chest flag equals 1. A null chest gives false
     * rather than throwing.
     */
    public boolean canOpenChest() {
        return chest != null && chest.chest == 1;
    }

    public class SignRule {
        public int nums;
        public String money;
    }

    public class TaskInfo {
        public int task_status;
        public int url_type;
        public int has_url;
        public int sussce_num;
        public int score;
        public String content;
        public String img;
        public String description;
        public String url;
        public String button;
        public String name;
        public String action;
        public int total_num;
        public boolean isShow;
        public int bonus;
    }

    public class Chest {
        public int chest;
        public long next_time;
        public String message;
    }
}
