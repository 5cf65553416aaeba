/*
 * Contract for the HTTP layer that requests return Observables of HttpResponse, uploads files,
 * cancels calls by tag and downloads to a file.
 */
package com.lordenor.wxrd.rxhttp;

import android.util.Pair;

import com.lordenor.wxrd.bean.error.NetMethod;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;

public interface RxHttpInterface {

    /**
     * 请求网络的可调用函数
     *
     * @param url    请求地址
     * @param method 请求方法
     * @param params 请求网络的参数列表
     */
    Observable<HttpResponse> request(String url, @NetMethod.Method String method, ArrayList<Pair<String, String>> params);

    /**
     * Takes files alongside the params; paramKey presumably names the part for each file.
     */
    Observable<HttpResponse> call(String url, Object[] object, ArrayList<Pair<String, String>> params,
                                  String[] paramKey, File[] files);

    /**
     * Cancels requests registered under the given tag.
     */
    void removeCall(String tag);

    /**
     * Downloads uri into file, reporting progress through the listener instead of an Observable.
     */
    void down(String uri, File file, OkDownloadEnqueueListener listener);

}
