package com.lordenor.wxrd.bean;

/**
 * One feedback chat message, with image size fields for image messages.
 */
public class FeedBackMessage {
    public String nickname;

    public String image;

    public String content;

    public String time;

    public int is_admin;

    public int is_image;
    public int width;
    public int height;

    /**
     * Sets is_admin to 1 on every message built here; is_image, width and height stay 0 unless
     * assigned later.
     */
    public FeedBackMessage(String time, String nickname, String image, String content) {
        super();
        this.time = time;
        this.nickname = nickname;
        this.image = image;
        this.content = content;
        this.is_admin = 1;
    }

}
