/*
 * Runs a RequestParam under a String tag and returns a typed T result.
 */
package cn.com.quarinix.agrinews.itf;

import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;

public interface IRequest<T> {
    T doRequest(RequestParam param, String tag);
}
