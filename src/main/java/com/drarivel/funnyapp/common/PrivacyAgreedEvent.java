package com.drarivel.funnyapp.common;

/**
 * Posted on EventBus when the privacy policy is agreed, so the home screen under it finishes.
 */
public class PrivacyAgreedEvent {
}
