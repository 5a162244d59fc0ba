/*
 * Generic callback receiving a typed result together with its request code.
 */
package cn.com.quarinix.agrinews.itf;

public interface ICallBack<T> {
    public void onResult(int requestCode, T result);
}
