package cn.com.quarinix.agrinews.constance;

/**
 * 播放器状态
 * 
 */
public class PlayerState {
    /**
     * 未初始化
     */
    public static final int NOT_INIT = -1;
    /**
     * 初始化（准备完成）
     */
    public static final int INIT = 0;
    /**
     * 播放中
     */
    public static final int PLAYING = 1;
    /**
     * 暂停中
     */
    public static final int PAUSE = 2;
    /**
     * 停止
     */
    public static final int STOP = 3;
}
