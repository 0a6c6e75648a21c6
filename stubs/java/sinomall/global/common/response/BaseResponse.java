// Stand-in for the mall's common response type (outside code that cannot be had here).
package sinomall.global.common.response;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {

    private final boolean success;
    private final String status;
    private final String message;
    private final T data;

    public BaseResponse(String status, String message) {
        this("success".equals(status), status, message, null);
    }

    public BaseResponse(boolean success, String message, T data) {
        this(success, success ? "success" : "error", message, data);
    }

    private BaseResponse(boolean success, String status, String message, T data) {
        this.success = success;
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() { return success; }
    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public T getData() { return data; }
}
