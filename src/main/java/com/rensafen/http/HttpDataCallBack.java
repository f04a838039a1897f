/*
 * Generic listener for one network request. onStart and onFinish mark the request's start and end.
 * onSuccess receives a response code with a result of type T and returns a T, and onFailure
 * receives a code with error text.
 */
package com.rensafen.http;

public interface HttpDataCallBack<T> {

    /**
     * 对解析数据进行逻辑处理
     * 
     * @param responseCode
     * @param response
     */
    public T onSuccess( int responseCode, T response );

    /**
     * 联网失败 1,网络异常的情况下 2,服务器有错误，没有返回正确的数据
     * 
     * @param responseCode
     * @param err_rsp
     */
    public void onFailure( int responseCode, String err_rsp );
    
    /**
     * 开始联网
     */
    public void onStart();
    
    /**
     * 网络连接操作结束
     */
    public void onFinish();

}
