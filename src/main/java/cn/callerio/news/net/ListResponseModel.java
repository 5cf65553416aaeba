/*
 * Paged response adding count, rows and hasnext, where only 1 means another page.
 */
package cn.callerio.news.net;

/**
 * 封装列表数据
 */
public class ListResponseModel<T> extends BaseResponseModel<T> {
    //增加下面参数
    public int count;
    public int rows;
    public int hasnext;

    public boolean hasNext() {
        return this.hasnext == 1;
    }
}
