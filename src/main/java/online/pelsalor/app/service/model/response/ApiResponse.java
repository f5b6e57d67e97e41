package online.pelsalor.app.service.model.response;

import lombok.Data;

/**
 * The envelope of every REST reply: {"success": .., "code": .., "data": ..}. Used raw where the
 * payload is not read.
 */
@Data
public class ApiResponse<T> {

    private boolean success;
    private String code;
    private T data;
}
