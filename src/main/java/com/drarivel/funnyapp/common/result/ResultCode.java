/*
 * One value per share outcome: succeeded, failed, or cancelled by the user.
 */
package com.drarivel.funnyapp.common.result;

/**
 * Outcome of a share, posted on EventBus by the default share callback.
 */
public enum ResultCode {
    SUCCESS, ERROR, CANCEL
}
