/*
 * Builds demo Subscribe lists: createSubscribes(3) yields ids 1, 2, 3 named 订阅1 to 订阅3, with the
 * other constructor arguments null. Zero gives an empty list, and a negative count throws from the
 * ArrayList capacity.
 */
package com.lordenor.wxrd.test;

import com.lordenor.wxrd.bean.Subscribe;

import java.util.ArrayList;

/**
 * 演示用的数据（CreateChannelFragment 在没有接口前用它填充列表）
 */
public class TestData {

    /**
     * 生成 count 个订阅，id 从 1 起，名称带序号
     */
    public static ArrayList<Subscribe> createSubscribes(int count) {
        ArrayList<Subscribe> subscribes = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            subscribes.add(new Subscribe(i, "订阅" + i, null, null, null));
        }
        return subscribes;
    }
}
