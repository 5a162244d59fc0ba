package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;

/**
 * 媒体选择器中的一项：在 MediaBO 上加上传状态。
 * state：0 末尾的“添加”项，1 上传中，2 上传成功（mediaUrl 为上传后的地址），3 上传失败
 */
public class MediaPickerBO extends MediaBO {

	private static final long serialVersionUID = 1L;

	private int state;

	public MediaPickerBO(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
