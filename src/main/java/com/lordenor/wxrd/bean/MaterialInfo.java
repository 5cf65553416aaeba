/*
 * Describes one material template: an image file name, category id, title, type and id, plus a
 * list of steps. In the sample each step sets only the fields it uses, such as a text length
 * limit, a picture size or a nested choice list. Any step field can therefore be missing for a
 * given entry.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class MaterialInfo {

    /**
     * image : 1541393756283996083.png
     * cid : 1
     * list : [{"name":"obtain_text","id":"1","title":"输入话题的标题文字","length":"15","tips":"1分钟变身主播，带节奏"},{"name":"person_admission","h":"640","w":"640","id":"2","title":"人物准入"},{"name":"voice_upload","id":"3","title":"人物语音上传","type":"sound"},{"name":"position_video","id":"4","title":"人物定位与背景","list":[{"name":"jdtk","id":"4","title":"角色配音1"},{"name":"jdlx","id":"5","title":"角色配音2"},{"name":"jdhl","id":"6","title":"角色配音3"},{"name":"jdct","id":"6","title":"角色配音4"}]},{"name":"recording_text","length":"10","title":"原声配音"}]
     * title : iphone模板111
     * type : video
     * id : 1
     */

    public String image;
    public String cid;
    public String title;
    public String type;
    public String id;
    public ArrayList<MaterialDateItem> list;

}
