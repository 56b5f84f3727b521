package app.cloudsync;

/**
 *
 * <p>
 * 同步状态异常类 用于表示在同步过程中发生的错误
 */
public class SyncStatusException extends RuntimeException {

    /**
     * Set only by the constructor. The exception carries no message.
     */
    public int code; // 错误代码

    /**
     * 构造函数，创建一个带有错误代码的异常
     *
     * @param code 错误代码，用于标识具体的错误类型
     */
    public SyncStatusException(int code) {
        this.code = code;
    }

    /**
     * 获取错误代码
     *
     * @return 错误代码
     */
    public int getCode() {
        return code;
    }
}
