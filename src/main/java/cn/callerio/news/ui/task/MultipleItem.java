/*
 * Holds one row of the task list, either a section title with a left icon or a task entry, and
 * reports its row type so the list adapter can choose the layout.
 */
package cn.callerio.news.ui.task;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lordenor.wxrd.bean.UserTaskInfo;

public class MultipleItem implements MultiItemEntity {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;

    public UserTaskInfo.TaskInfo taskInfo;
    public String title;
    public int iconResId;
    /**
     * Fixed at construction; TaskCenterAdapter maps 1 to the title layout and 2 to the task
     * layout.
     */
    private int itemType;

    public MultipleItem(int itemType, UserTaskInfo.TaskInfo taskInfo) {
        this.itemType = itemType;
        this.taskInfo = taskInfo;
    }

    public MultipleItem(int itemType, String title, int iconResId) {
        this.itemType = itemType;
        this.title = title;
        this.iconResId = iconResId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }



}
