/*
 * A single-method callback that receives one value, so it can be written as a lambda.
 */
package com.solvatia.core.listener;

/**
 * 描述：带一个结果的回调任务
 */
public interface Task<T> {
    void run(T t);
}
