/*
 * Generic one-way conversion from a value of type F to type T.
 */
package cn.com.quarinix.agrinews.itf;

public interface IConvert<F, T> {
    T convert(F f);
}
