package com.drarivel.funnyapp.authentication.model;

/**
 * Posted on EventBus once the local logout is done.
 */
public class LogoutEvent {
}
