/*
 * Unchecked exception carrying only a message, thrown by service methods for business-rule
 * failures.
 */
package com.zenronix.dyc.base.exception;

/**
 * 业务异常：服务方法抛出后由切面转换为失败出参
 */
public class BaseBusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BaseBusinessException(String message) {
        super(message);
    }
}
