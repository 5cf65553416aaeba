package com.lordenor.wxrd.bean;

/**
 * Topic entry; catid is the column id and specialid the topic id, both kept as text.
 */
public class KnowledgeSquare {

  /**
   * catid : 10073
   * specialid : 10145
   * description : 测试
   * name : 专题测试
   * "catid": 19506, //栏目id
   * "specialid": 23367, //专题id
   * "name": "诗词文化", //专题标题
   * "description": "诗词文化" //专题描述
   */
  public String catid;
  public String specialid;
  public String description;
  public String name;
  public String pic;

}
