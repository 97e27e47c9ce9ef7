package bluetooth;

/**
 * 蓝牙状态错误集合
 */
public enum BleError {

    /**
     * 不支持蓝牙
     */
    ERROR_NOT_SUPPORT_BLE,
    /**
     * 蓝牙未打开
     */
    ERROR_BLUETOOTH_DISABLE,
    /**
     * 位置信息未打开
     */
    ERROR_GPS_DISABLE,
    /**
     * 未获取定位权限
     */
    ERROR_NOT_LOCATION_PERMISSION,
    /**
     * 未获取蓝牙扫描权限
     */
    ERROR_SCAN_PERMISSION,

}
