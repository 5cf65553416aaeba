package com.lordenor.wxrd.bean;

public class MaterialSelectItem {

    /**
     * name : jdtk
     * id : 4
     */

    public String name;
    /**
     * In the sample two sub-choices share id 6, so ids may repeat.
     */
    public String id;
}
