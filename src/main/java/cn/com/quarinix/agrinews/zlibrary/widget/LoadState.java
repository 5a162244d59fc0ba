package cn.com.quarinix.agrinews.zlibrary.widget;

/**
 * Shared by header and footer; a NODATA footer cannot be pulled.
 */
public enum LoadState {
	NORMAL,// 正常状态
	WILL_RELEASE,  //将要刷新状态 将松开
	LOADING,  // 正在加载状态
	NODATA // 无数据状态
}
