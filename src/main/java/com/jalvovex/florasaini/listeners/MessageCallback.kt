package com.jalvovex.florasaini.listeners

/**
 * The name the action dialogs use for an [ActionCallback]; it adds nothing to it.
 */
interface MessageCallback : ActionCallback
