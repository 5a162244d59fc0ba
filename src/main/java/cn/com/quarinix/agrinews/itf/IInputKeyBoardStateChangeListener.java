/*
 * Listener with separate calls for the soft input keyboard opening and closing.
 */
package cn.com.quarinix.agrinews.itf;

public interface IInputKeyBoardStateChangeListener {

    void onOpenInputKeyBoard();

    void onCloseInputKeyBoard();
}
