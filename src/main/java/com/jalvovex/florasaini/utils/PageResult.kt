package com.jalvovex.florasaini.utils

/**
 * The outcome of loading one page: how the load went, which page it was, and the server message.
 */
data class PageResult(val content: TaskStatus, val state: PagingState, val message: String?)
