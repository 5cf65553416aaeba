/*
 * Holds a reward result: money as a float, an int score and a message.
 */
package com.lordenor.wxrd.bean;

public class RedPacket {
    public float money;
    public int score;
    public String message;
}
