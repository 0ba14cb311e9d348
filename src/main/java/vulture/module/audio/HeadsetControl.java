package vulture.module.audio;

/**
 * 外用设备model
 *
 * */
public interface HeadsetControl {

    /**
     * volume
     */
    int getVolume();

    /**
     * 是否可用
     */
    boolean isEnabled();

    /**
     * 类型
     */
    int getType();

    /**
     * 传输模式
     *
     * @param mode 模式
     */
    void setMode(int mode);

    /**
     * 传输模式
     *
     * @return 模式
     * */
    int getMode();

    /**
     * 设置label
     *
     * @param label label
     * */
    void setLabel(String label);

    /**
     * 设备名称 \ ID
     *
     * @return ID
     */
    String getName();

}
