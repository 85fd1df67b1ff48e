/*
 * Carries an integer error code with an optional message, built either from given text or from a
 * throwable's message.
 */
package com.transsion.iot.communication.http.bean;

import org.jetbrains.annotations.Nullable;

/**
 * <p>description：错误实体 </p>
 */
public class CommunicationError {
    public int code;
    @Nullable
    public String message;

    public CommunicationError(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    public CommunicationError(int code, @Nullable Throwable throwable) {
        this.code = code;
        // Only the throwable's message is kept; its type and stack trace are dropped.
        this.message = throwable.getMessage();
    }
}
